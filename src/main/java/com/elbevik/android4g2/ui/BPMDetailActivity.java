/*
 * Shows one day's heart-rate detail from a BPMCount passed in the launching intent. The day string
 * becomes the screen title, and the comma-separated detail string is parsed into integers for two
 * chart views. show is the entry point: it puts the BPMCount under the extra key that init reads
 * back.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.BPMLayout;
import com.elbevik.android4g2.widget.DayBPMPillarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BPMDetailActivity extends ActivityBase{

	private BPMCount bpmCount;
	private DayBPMPillarLayout layout_day_bpm;
	private List<Integer> bpmList = new ArrayList<Integer>();
	private BPMLayout layout_day_bpm1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_bpm);
		init();
	}
	
	public  void init(){
		// Day strings are parsed with the yyMMdd pattern and shown with the localized title
		// pattern. A day that fails to parse leaves the title unchanged, but the charts still
		// load.
		SimpleDateFormat format = DateUtils.getFormatter("yyMMdd");
		SimpleDateFormat titleformat = DateUtils.getFormatter(ResourceUtil.getString(this, R.string.year_month_day));
		layout_day_bpm = (DayBPMPillarLayout)findViewById(R.id.layout_day_bpm);
		layout_day_bpm1 = (BPMLayout)findViewById(R.id.layout_day_bpm1);
		bpmCount = (BPMCount)getIntent().getSerializableExtra("bpmCount");
		if(bpmCount != null){
			try {
				String value = titleformat.format(format.parse(bpmCount.getDay()));
				tvTitle.setText(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			get24hourBPM(bpmCount);
		}
	}
	

    public void get24hourBPM(BPMCount bpmCount) {
        if (bpmCount != null && bpmCount.getBpmDetail() != null) {
            // The list is a field that the delayed runnable reads, so it is cleared before each
            // parse.
            bpmList.clear();
            String[] bpms = bpmCount.getBpmDetail().split(",");
            if (bpms != null) {
                for (int i = 0; i < bpms.length; i++) {
                    try {
                        int number = Integer.parseInt(bpms[i]);
                        bpmList.add(number);
                    } catch (Exception e) {
                        bpmList.add(0);
                        e.printStackTrace();
                    }
                }
            }
            // The parsed list reaches both chart views 400 ms later through a Handler rather than
            // at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_day_bpm.setBpmData(bpmList, 0, -1, -1);
                    layout_day_bpm1.setStepData(bpmList);
                }
            }, 400);

        }
    }

	public static void show(Context context,BPMCount bpmCount) {
		Intent intent = new Intent(context,BPMDetailActivity.class);
		intent.putExtra("bpmCount", bpmCount);
		context.startActivity(intent);
	}

}
