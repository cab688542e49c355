package cn.zalvelio.www.ezonrunning.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes2;

import com.yxy.lib.base.dialog.BaseDialog;

/**
 * Picks how to share a sport: 1 a screenshot of the screen, 2 a picture made of its figures, 3 its
 * link, 4 a video of its track (sports with a GPS track only); 0 cancels.
 */
public class SharePickDialog extends BaseDialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static final int ITEM_CANCEL = 0;
    public static final int ITEM_SCREENSHOT = 1;
    public static final int ITEM_PICTURE = 2;
    public static final int ITEM_LINK = 3;
    public static final int ITEM_VIDEO = 4;

    private final int sportType;
    private final List<Integer> positions = new ArrayList<>();
    private final List<Integer> texts = new ArrayList<>();
    private OnItemClickListener listener;
    private int defaultSelection = -1;

    public SharePickDialog(Context context, int sportType) {
        super(context);
        this.sportType = sportType;
    }

    /** Lists the ways to share this sport. */
    public void setup() {
        positions.clear();
        texts.clear();
        add(ITEM_CANCEL, R.string.text_cancel);
        add(ITEM_SCREENSHOT, R.string.text_share_screenshot);
        add(ITEM_PICTURE, R.string.text_share_picture);
        add(ITEM_LINK, R.string.text_share_link);
        if (!SportTypes2.sportStopChecker.isIndoorType(sportType)) {
            add(ITEM_VIDEO, R.string.text_share_video);
        }
    }

    private void add(int position, int text) {
        positions.add(position);
        texts.add(text);
    }

    public void setDefaultSelection(int position) {
        this.defaultSelection = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_share_pick, null);
    }

    @Override
    protected void onInitView(View view) {
        ViewGroup list = view.findViewById(R.id.parent_share_pick);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < positions.size(); i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_share_pick, list, false);
            int position = positions.get(i);
            item.setText(texts.get(i));
            item.setTag(position);
            item.setSelected(position == defaultSelection);
            item.setOnClickListener(this);
            list.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null && v.getTag() instanceof Integer) {
            listener.onItemClick((Integer) v.getTag());
        }
    }
}
