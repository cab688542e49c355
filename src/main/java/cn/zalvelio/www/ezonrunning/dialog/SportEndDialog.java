/*
 * Shows a non-cancelable dialog after a workout. The dialog has a pager of race, medal,
 * workout-result, training-plan and race-calendar pages, a seven-slot icon strip under it, and a
 * card flip animation. Callers report state through setLoading, setLoadFailed and setMovementData.
 * Each of these posts a message to a main-looper Handler, which records messageState and calls
 * updatePage to show the spinner, show the retry view or attach the pager adapter. setMovementData
 * builds itemTypes (one entry per page) and iconTypes (one entry per icon group) in a fixed order,
 * and both the adapter and onPageSelected read these lists. setSportType, setDistance and
 * setDistanceTextSize store their values so the result page applies them when it is inflated, and
 * button taps are reported to a ResultActionListener.
 */
package cn.zalvelio.www.ezonrunning.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.anim.Rotate3dAnimation;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.mara.MaraPostListActivity;
import cn.zalvelio.www.ezonrunning.common.SimpleAnimationListener;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.manager.sport.SportStopChecker;
import cn.zalvelio.www.ezonrunning.utils.RadarAnimator;
import cn.zalvelio.www.ezonrunning.view.BottomInItemAnimator;
import com.zalvelio.sport.view.CompleteCircleProgressView;
import cn.zalvelio.www.ezonrunning.view.PieView;
import cn.zalvelio.www.ezonrunning.view.RadarView;
import cn.zalvelio.www.ezonrunning.view.dataset.DataEntry;
import cn.zalvelio.www.http.ImageLoader2;

import com.zalvelio.protocbuf.entity.Movement;
import com.yxy.lib.base.dialog.BaseDialog;
import com.yxy.lib.base.utils.BitmapUtils;
import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.utils.TypeFaceUtils;

import java.util.ArrayList;
import java.util.List;

public class SportEndDialog extends BaseDialog implements ViewPager.OnPageChangeListener {


    private View rootView;
    private ViewPager viewPager;
    /**
     * Seven icon slots in the strip, left to right; slot 3 is the middle slot and shows the themed
     * icon of the current page.
     */
    private ImageView[] resultIcons = new ImageView[7];
    private CardView cardView;
    private ImageView cardImage;

    /**
     * Last state delivered through the handler, starting as loading; updatePage branches on it.
     */
    private int messageState = MSG_STATE_LOADING;
    private static final int MSG_STATE_LOADING = 0;
    private static final int MSG_STATE_DATA_SUCCESS = 1;
    private static final int MSG_STATE_DATA_FAIL = -1;
    /**
     * One entry per pager page, in page order; its size is the adapter's page count.
     */
    private List<Integer> itemTypes = new ArrayList<>();
    /**
     * One entry per icon group in the strip; several pages can share an entry, as all medal pages
     * share a single medal icon.
     */
    private List<Integer> iconTypes = new ArrayList<>();
    /**
     * Item types 0 to 3 equal the matching ICON_TYPE values, so onPageSelected compares them
     * directly; the race post type 4 has no icon of its own.
     */
    private static final int ITEM_TYPE_RACE_RESULT = 0;
    private static final int ITEM_TYPE_APPLE_MEDAL = 1;
    private static final int ITEM_TYPE_SPORT_RESULT = 2;
    private static final int ITEM_TYPE_TRAINNING_PLAN = 3;
    private static final int ITEM_TYPE_RACE_POST = 4;

    private static final int ICON_TYPE_FLAG = 0;
    private static final int ICON_TYPE_MEDAL = 1;
    private static final int ICON_TYPE_RESULT = 2;
    private static final int ICON_TYPE_TRAINNING_PLAN = 3;

    private View failStatusView;
    private View failIcon;
    private TextView loadingText;
    private TextView detailTitle;
    private Handler handler;

    private AnimationSet cardAnimation;

    private int sportType;
    //跑步类型及行走类型，显示为雷达图
    private boolean radarMode = false;

    private Animation rotateAnimation;

    private String distanceText;
    private TextView distanceView;
    private PieView pieView;
    private RadarView radarView;
    private TextView noDataView;
    private ImageView hrHolder;

    private CompleteCircleProgressView progressView;
    private ResultActionListener actionListener;
    private int distanceTextSize;

    /**
     * Gray icons for the slots beside the middle one, indexed by icon type.
     */
    private static final int[] iconResIds = new int[]{
            R.mipmap.icon_flag,
            R.mipmap.icon_gray_medal,
            R.mipmap.ic_result_data_gray,
            R.mipmap.icon_ai_gray
    };

    /**
     * Themed icons for the middle slot, indexed by icon type like iconResIds; resolved from theme
     * attributes in onInitView.
     */
    private int[] iconAttrIds = new int[0];

    public interface ResultActionListener {

        void onClickDetail(SportEndDialog sportEndDialog);

        void onClickClose(SportEndDialog sportEndDialog);

        void onClickRetry(SportEndDialog sportEndDialog);
    }


    /**
     * Back presses and outside touches don't close the dialog; closing goes through the buttons
     * handled in onClick.
     */
    public SportEndDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initHandler();

    }

    private int getItemType(int position) {
        return itemTypes.get(position);
    }

    private int getAttrColorResId(int resIdAttr) {
        return ResourceUtil.getColorResIdFromAttr(getContext(), resIdAttr);
    }


    private void initHandler() {
        // Bound to the main looper so the public setters can be called from any thread while views
        // are still touched on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message code is the new state itself; pages are refreshed only once the
                // pager exists and the dialog's destroyed flag is not set, otherwise only the
                // state is kept.
                messageState = msg.what;
                if (viewPager != null && !isDestory)
                    updatePage();
            }

        };
    }

    private void showRetry() {
        if (failStatusView == null)
            return;
        // Making the status view clickable routes a tap to the retry branch of onClick; the
        // spinner on the icon is stopped.
        failStatusView.setOnClickListener(this);
        failStatusView.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.hp_error_net_retry));
        failIcon.clearAnimation();
    }

    /**
     * Draws heart-rate zones as pie slices measured in thousandths; returns at once until the
     * result page has created pieView and data has arrived.
     */
    private void showHrPie() {
        if (pieView == null || movementData == null)
            return;
        failIcon.clearAnimation();
        failStatusView.setVisibility(View.GONE);
        failStatusView.setOnClickListener(null);
        radarView.setVisibility(View.GONE);
        List<Movement.MovementPie> hrPieList = movementData.getHrPieList();
        List<DataEntry> pies = new ArrayList<>();
        int size = hrPieList.size();
        if (size > 0) {
            pieView.setVisibility(View.VISIBLE);
            BottomInItemAnimator itemAnimator = new BottomInItemAnimator();
            itemAnimator.setAddDuration(2000);

            String value = getContext().getResources().getString(R.string.text_hr);
            pieView.setCenterBgColor(Color.WHITE);
            pieView.setNeedDefaultText(false);
            pieView.setDrawValueText(value, pieView.getResources().getDimensionPixelSize(R.dimen.dp24));
            pieView.setRatatingDegress(-90);

            int count = 0;
            for (int i = 0; i < size; i++) {
                Movement.MovementPie movementPie = hrPieList.get(i);
                // Converts the fraction to per-mille; slices that round down to zero are dropped,
                // e.g. 0.0004 gives 0 and is skipped.
                int hrLevel = (int) (movementPie.getValue() * 1000);
                if (hrLevel < 1) {
                    continue;
                }
                count += hrLevel;
                // Colors arrive as hex digits without the leading hash.
                int color = Color.parseColor("#" + movementPie.getColor());
                DataEntry pie = new DataEntry(hrLevel, color, movementPie.getSections(), movementPie.getTitle());
                pies.add(pie);
            }
            // the last slice takes the rounding remainder so the total is 1000
            if (!pies.isEmpty()) {
                // Example: values 0.3333, 0.3333 and 0.3334 give levels 333, 333 and 333 with
                // count 999, so the last slice becomes 334.
                DataEntry dataEntry = pies.get(pies.size() - 1);
                dataEntry.setProgress(dataEntry.getProgress() + (1000 - count));
            }
            List<PieView.PieEntry> pieEntry = new ArrayList<>();
            for (int k = 0; k < pies.size(); k++) {
                DataEntry item = pies.get(k);
                pieEntry.add(new PieView.PieEntry(item.getProgress(), item.getFillColor(), item.getSections(), item.getTitle(), "bpm"));
            }
            pieView.setPieEntryList(pieEntry);
            pieView.startAnim();
        } else {
            // With no zones, speed runs show the placeholder image and every other type shows the
            // no-data text.
            if (sportType == SportTypes.SPORT_TYPE_SPEED_RUN) {
                hrHolder.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                hrHolder.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used in radar mode (outdoor run and walk); it hides the pie and tells the animator whether
     * any zone data exists.
     */
    private void showRadar() {
        if (movementData == null || radarView == null)
            return;
        failIcon.clearAnimation();
        failStatusView.setVisibility(View.GONE);
        failStatusView.setOnClickListener(null);
        radarView.setVisibility(View.VISIBLE);
        pieView.setVisibility(View.GONE);
        boolean hasPie = movementData.getHrPieList() != null
                && movementData.getHrPieCount() > 0;
        RadarAnimator radarAnimator = new RadarAnimator(radarView,
                movementData.getRadarList(),
                Color.WHITE,
                getContext().getResources().getColor(R.color.bg_gray),
                hasPie);
        radarAnimator.start();
    }

    private void showCardShadow() {
        // Fades the card snapshot from 80% to full opacity shortly after the flip starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cardImage, "alpha", 0.8f, 1.0f);
        animator.setDuration(300);
        animator.setStartDelay(100);
        animator.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Race post pages share the training plan icon, so their type is mapped onto it before the
        // lookup.
        int itemType = getItemType(position);
        if (ITEM_TYPE_RACE_POST == itemType)
            itemType = ITEM_TYPE_TRAINNING_PLAN;
        int index = 0;
        int iconPosition = 0;
        // Finds the strip position of this page's icon group; index keeps its icon type to pick
        // the themed middle image.
        for (int i = 0; i < iconTypes.size(); i++) {
            Integer iconType = iconTypes.get(i);
            if (iconType == itemType) {
                index = iconType;
                iconPosition = i;
                break;
            }
        }
        // the current icon sits in the middle slot, the others are laid out around it
        int startIndex = 3 - iconPosition;
        // Example: iconTypes FLAG, MEDAL, RESULT, TRAINING on the result page give iconPosition 2
        // and startIndex 1, so slots 1 to 4 hold the four groups, slot 3 gets the themed result
        // icon and slots 0, 5 and 6 are cleared.
        for (int j = 0; j < resultIcons.length; j++) {
            if (j == 3) {
                resultIcons[j].setImageResource(iconAttrIds[index]);
            } else if (j >= startIndex && j < startIndex + iconTypes.size()) {
                int slotIconType = iconTypes.get(j - startIndex);
                resultIcons[j].setImageResource(iconResIds[slotIconType]);
            } else {
                resultIcons[j].setImageResource(0);
            }
        }
        // The button reads "next" until the last page and then "details", matching how onClick
        // handles the detail tap.
        detailTitle.setText(getString(position != pagerAdapter.getCount() - 1 ?
                R.string.title_next : R.string.com_details));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Builds pages from itemTypes; the result page also stores its views in dialog fields that the
     * show methods and setters then use.
     */
    private class ResultPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = createPage(container, position);
            container.addView(view);
            return view;
        }

        private View createPage(ViewGroup container, final int position) {

            int itemType = getItemType(position);

            if (ITEM_TYPE_RACE_POST == itemType) {
                return createPostPage(container , position);
            } else if (ITEM_TYPE_TRAINNING_PLAN == itemType){
                return createProgressPage(container , position);
            } else if (ITEM_TYPE_SPORT_RESULT == itemType) {
                return createResultPage(container, position);
            } else if (ITEM_TYPE_RACE_RESULT == itemType) {
                return createRacePage(container, position);
            } else {
                // Medal pages follow the optional race page, so the medal index is the position
                // minus one when that page is present; with a race page, position 1 shows medal 0.
                itemType = position - (itemTypes.contains(ITEM_TYPE_RACE_RESULT) ? 1 : 0);
                return createMedalPage(container, itemType);
            }
        }

        private View createProgressPage(ViewGroup container,  int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sport_result_complete_progress, container, false);
            progressView = view.findViewById(R.id.iv_result_progress);
            // Five colors spread evenly from 0 to 1 along the progress gradient.
            int[] colorSets = new int[]{
                    Color.rgb(236, 50, 81),
                    Color.rgb(206, 72, 117),
                    Color.rgb(164, 103, 168),
                    Color.rgb(123, 133, 219),
                    Color.rgb(93, 154, 255)
            };
            float[] colorPos = new float[]{0f, 0.25f, 0.5f, 0.75f, 1f};
            progressView.setGradientColors(colorSets, colorPos);
            TextView textView = view.findViewById(R.id.tv_complete_pct_des);
            // trainingPlanPopup is set by setMovementData whenever this page type is listed.
            textView.setText(trainingPlanPopup.getSmallComment());
            return view;
        }

        private View createPostPage(ViewGroup container, int position) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sport_result_mara_post, container, false);
            TextView tvRaceName = view.findViewById(com.elbevik.android4g2.R.id.tv_race_name);
            ImageView postEntBtn = view.findViewById(R.id.iv_post_pic);
            tvRaceName.setText(raceCalendarPopup.getRaceCalendarTitle());
            postEntBtn.setOnClickListener(v-> {
                // Opens the post list for this race calendar entry.
                MaraPostListActivity.show(context ,  raceCalendarPopup.getRaceCalendarId());
            });
            return view;
        }

        private View createRacePage(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sport_result_race_complete, container, false);
            TextView tvRaceName = view.findViewById(com.elbevik.android4g2.R.id.tv_race_name);
            // Race title in curly quotes, followed by the race suffix string.
            String text = String.format("\u201c%s\u201d" + getString(R.string.com_race), racePopup.getRaceTitle());
            SpannableString nameText = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtil.getColorFromAttr(context, R.attr.sport_color_run));
            // The color span covers the title plus its two quote marks.
            nameText.setSpan(span, 0, racePopup.getRaceTitle().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvRaceName.setText(nameText);
            return view;
        }

        private View createMedalPage(ViewGroup container, int medalIndex) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sport_result_medal, container, false);
            ImageView ivMedal = view.findViewById(R.id.iv_result_medal);
            TextView tvMedalTitle = view.findViewById(R.id.tv_medal_title);
            ImageLoader2.loadImage(medals.get(medalIndex).getBigPath(), ivMedal
                    , R.mipmap.icon_medal_default_big, false);
            tvMedalTitle.setText(medals.get(medalIndex).getTitle());
            return view;
        }

        private View createResultPage(ViewGroup container, final int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sport_result, container, false);

            // Each inflation replaces these view fields, so later setters and show calls act on
            // the newest result page.
            hrHolder = view.findViewById(R.id.iv_hr_holder);
            TextView unitView = view.findViewById(com.elbevik.android4g2.R.id.tv_unit);
            noDataView = view.findViewById(com.elbevik.android4g2.R.id.tv_no_data);
            radarView = view.findViewById(R.id.radar_view);
            distanceView = view.findViewById(R.id.tv_distance);
            pieView = view.findViewById(R.id.pieView);
            distanceView.setText(distanceText);
            TypeFaceUtils.loadTypeface(distanceView, "font/text_main.otf");
            // Zero means no size was set, so the layout's size is kept.
            if (distanceTextSize != 0)
                setDistanceTextSize(distanceTextSize);
            // Sport types without distance show no unit.
            unitView.setText(SportStopChecker.isWithoutDistance(sportType) ? "" : "km");
            // Data is already present here, since the adapter is attached only after
            // setMovementData reports success.
            if (radarMode)
                showRadar();
            else
                showHrPie();
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return itemTypes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Filled by setMovementData and read by the page builders; movementData is cleared on detach.
     */
    private List<Movement.Medal> medals = new ArrayList<>();
    private ResultPagerAdapter pagerAdapter = new ResultPagerAdapter();
    private Movement.TrainingPlanPopup trainingPlanPopup;
    private Movement.RaceCalendarPopup raceCalendarPopup;
    private Movement.RacePopup racePopup;
    private Movement.MovementData movementData;

    /**
     * Runs on the main thread from the handler. On success the adapter is attached again so pages
     * are rebuilt from the new itemTypes, and onPageSelected(0) is called directly so the icon
     * strip and button title match the first page.
     */
    private void updatePage() {
        if (messageState == MSG_STATE_LOADING)
            showLoading();
        else if (messageState == MSG_STATE_DATA_FAIL)
            showRetry();
        else if (messageState == MSG_STATE_DATA_SUCCESS) {
            viewPager.setAdapter(pagerAdapter);
            if (medals.size() != 0)
                pagerAdapter.notifyDataSetChanged();
            onPageSelected(0);
        }
    }

    private void startCardAnimation() {
        // Two full turns around the card's center; this needs measured sizes, so it runs from the
        // layout listener.
        Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 720,
                cardView.getMeasuredWidth() / 2, cardView.getMeasuredHeight() / 2);
        // Added to the set that already holds the scale-in animation from onInitView.
        cardAnimation.addAnimation(rotate3dAnimation);
        cardAnimation.setDuration(1500);
        cardAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // When the flip ends, the snapshot is swapped back for the live card.
                cardImage.setVisibility(View.GONE);
                cardView.setAlpha(1f);
                cardView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The snapshot image is what spins; the live card stays hidden while it turns.
                cardView.setVisibility(View.GONE);
                cardImage.setVisibility(View.VISIBLE);
                showCardShadow();
            }
        });
        cardImage.startAnimation(cardAnimation);
    }

    /**
     * Posts the fail state; the retry view appears once the handler runs on the main thread.
     */
    public void setLoadFailed() {
        handler.sendEmptyMessage(MSG_STATE_DATA_FAIL);
    }

    /**
     * Rebuilds the page and icon lists in display order: race result, one page per medal, the
     * sport result that is always present, training plan, then race post. Race post reuses the
     * training plan icon and adds it only if absent. data must be non-null, and the views update
     * only when the posted message is handled.
     */
    public void setMovementData(Movement.MovementData data) {
        this.movementData = data;
        itemTypes.clear();
        iconTypes.clear();
        if (data.hasRPopup()) {
            racePopup = data.getRPopup();
            itemTypes.add(ITEM_TYPE_RACE_RESULT);
            iconTypes.add(ICON_TYPE_FLAG);
        }
        if (data.getMedallistCount() > 0) {
            medals.clear();
            medals.addAll(data.getMedallistList());
            for (int i = 0; i < data.getMedallistCount(); i++) {
                itemTypes.add(ITEM_TYPE_APPLE_MEDAL);
            }
            // All medal pages share a single icon group.
            iconTypes.add(ICON_TYPE_MEDAL);
        }
        itemTypes.add(ITEM_TYPE_SPORT_RESULT);
        iconTypes.add(ICON_TYPE_RESULT);
        if (data.hasTpPopup()) {
            trainingPlanPopup = data.getTpPopup();
            itemTypes.add(ITEM_TYPE_TRAINNING_PLAN);
            iconTypes.add(ICON_TYPE_TRAINNING_PLAN);
        }
        if (data.hasRcPopup()) {
            raceCalendarPopup = data.getRcPopup();
            itemTypes.add(ITEM_TYPE_RACE_POST);
            if (!iconTypes.contains(ICON_TYPE_TRAINNING_PLAN))
                iconTypes.add(ICON_TYPE_TRAINNING_PLAN);
        }
        handler.sendEmptyMessage(MSG_STATE_DATA_SUCCESS);
    }

    public void setLoading() {
        handler.sendEmptyMessage(MSG_STATE_LOADING);
    }

    /**
     * The spinner repeats until cleared by the retry view, a data page or a detach; taps are
     * disabled while loading.
     */
    private void showLoading() {
        if (failStatusView == null)
            return;
        loadingText.setText(getString(R.string.loadding));
        failStatusView.setOnClickListener(null);
        failStatusView.setVisibility(View.VISIBLE);
        failIcon.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    public void setActionListener(ResultActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Radar rendering is used for outdoor run and walk. An existing pie is hidden for outdoor run
     * and speed run. createResultPage reads radarMode when it inflates, so this must be set before
     * that page is built.
     */
    public void setSportType(int sportType) {
        this.sportType = sportType;
        this.radarMode = sportType == SportTypes.SPORT_TYPE_OUTDOOR_RUN || sportType == SportTypes.SPORT_TYPE_OUTDOOR_WALK;
        if ((sportType == SportTypes.SPORT_TYPE_OUTDOOR_RUN || sportType == SportTypes.SPORT_TYPE_SPEED_RUN)
                && pieView != null)
            pieView.setVisibility(View.GONE);
    }

    /**
     * Stored so a result page inflated later shows it; updated in place if that page already
     * exists.
     */
    public void setDistance(String distance) {
        this.distanceText = distance;
        if (distanceView != null)
            distanceView.setText(distance);
    }

    /**
     * Size is in pixels and is kept for a result page created later.
     */
    public void setDistanceTextSize(int size) {
        this.distanceTextSize = size;
        if (distanceView != null)
            distanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onClick(View v) {
        // Close notifies the listener and dismisses. Retry shows the spinner and notifies while
        // staying open. Detail moves to the next page until the last one, then notifies and
        // dismisses. Any other id returns without dismissing.
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (actionListener != null)
                actionListener.onClickClose(this);
        } else if (id == R.id.parent_fail_status) {
            showLoading();
            if (actionListener != null)
                actionListener.onClickRetry(this);
            return;
        } else if (id == R.id.parent_result_detail && movementData != null) {
            if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                return;
            }
            if (actionListener != null)
                actionListener.onClickDetail(this);
        } else {
            return;
        }
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops pending state messages so updatePage can't run after detach.
        handler.removeCallbacksAndMessages(null);
        if (failStatusView != null) {
            failIcon.clearAnimation();
            rotateAnimation.cancel();
        }
        movementData = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.dialog_sport_end, null);
        return rootView;
    }

    @Override
    protected void onInitView(View view) {

        // Order matches the ICON_TYPE values 0 to 3.
        iconAttrIds = new int[]{
                getAttrColorResId(R.attr.ic_result_flag),
                getAttrColorResId(R.attr.ic_result_medal),
                getAttrColorResId(R.attr.ic_result_data),
                getAttrColorResId(R.attr.ic_result_ai)
        };

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotato);
        cardAnimation = new AnimationSet(true);
        Animation smallInMinCard = AnimationUtils.loadAnimation(getContext(), R.anim.anim_card_in);
        cardAnimation.addAnimation(smallInMinCard);
        // The loading spinner turns without end until it is cleared.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(AnimationSet.RESTART);
        viewPager = view.findViewById(com.elbevik.android4g2.R.id.view_pager);

        resultIcons[0] = view.findViewById(R.id.iv_result_left3);
        resultIcons[1] = view.findViewById(R.id.iv_result_left2);
        resultIcons[2] = view.findViewById(R.id.iv_result_left1);
        resultIcons[3] = view.findViewById(R.id.iv_result_mid);
        resultIcons[4] = view.findViewById(R.id.iv_result_right1);
        resultIcons[5] = view.findViewById(R.id.iv_result_right2);
        resultIcons[6] = view.findViewById(R.id.iv_result_right3);
        cardView = view.findViewById(R.id.cardview);
        cardImage = view.findViewById(R.id.iv_card);
        failStatusView = view.findViewById(R.id.parent_fail_status);
        failIcon = view.findViewById(R.id.iv_fail_status);
        loadingText = view.findViewById(R.id.tv_loading_status);
        detailTitle = view.findViewById(R.id.tv_result_detail_title);
        // Both ids route to onClick; the fail status view is wired only while a retry is offered.
        setClickable(view, R.id.parent_result_detail);
        setClickable(view, R.id.iv_close);
        viewPager.addOnPageChangeListener(this);
        // After the first layout, snapshots the card into a rounded bitmap and hides the card,
        // then removes the listener so this runs once and starts the flip on the snapshot.
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardView.buildDrawingCache();
                cardImage.setVisibility(View.INVISIBLE);
                cardImage.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(context, cardView.getDrawingCache(), 400, cardView.getRadius()));
                cardView.setVisibility(View.GONE);
                cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startCardAnimation();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Horizontal padding is applied after super.show.
        setHPadingContent(R.dimen.dp14);
    }
}
