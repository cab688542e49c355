package cn.zalvelio.www.ezonrunning.archmvvm.widget

import cn.zalvelio.www.ezonrunning.archmvvm.widget.cardv.CardData

/**
 * Which card class shows which card name, and the order of the cards on the home page. Its
 * navigator is the one of NavigatorHolder, or null before MainActivity has set one.
 */
object HomeCardManager {
    val navigator: Navigator?
        get() = if (NavigatorHolder.isSet()) NavigatorHolder.navigator else null

    /** Card names in the order the home page shows them. */
    val order = listOf(
        "LoginCard", "ActivitiesCard", "MonthReportCard", "TodayTrainingStatus", "RecommendTrainingCard",
        "TodayTrainingCard", "TodayTrainingCompletedCard", "TrainingPlanCompletedCard", "SportTodayDataCard",
        "LastSportDataCard", "SleepDataCard", "HRDataCard", "OxygenDataCard", "BPDataCard", "MensesDataCard",
        "StaminaCard", "SportIntensity", "VO2MAXCard", "RusuanCard", "MarthonTimeCard", "MoreInfoCard", "SettingCard"
    )

    /** The card that shows this data, or null when no card class shows that name. */
    fun createCard(cardData: CardData): BaseHomeCard? = when (cardData.cardName) {
        "ActivitiesCard", "MonthReportCard" -> ActivityCardViewHolder(cardData.cardName)
        "HRDataCard" -> LastHRDataCardViewHolder()
        "SleepDataCard" -> SleepDataCard()
        "SportTodayDataCard" -> SportDataCard()
        "LastSportDataCard" -> LastSportDataCard()
        "SportIntensity" -> SportIntensityCard()
        else -> null
    }
}
