package cn.zalvelio.www.ezonrunning.manager.sport;

/**
 * The rules on the sport types of SportTypes, for the screens that ask through one object.
 */
public class SportTypes2 {

    public static final SportStopChecker sportStopChecker = new SportStopChecker();

    private SportTypes2() {
    }
}
