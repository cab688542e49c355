/*
 * Builds the About screen as a list of rows taken from a string array; the version-check row shows
 * the installed version and a red-point marker when a new version is reported. Offline, only the
 * version row is kept and retitled as the current version, and a debug flag appends two test rows.
 * A click is turned into an action by the identity or title of the row's holder, and then opens a
 * web page, runs a version check with a progress dialog, opens a test screen, or starts installing
 * a cached package file. The version listener is added in onCreate and removed in onDestroy.
 */
package com.elbevik.android4g2.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnCheckingNewVersionListener;
import com.zalvelio.sportwatch.http.OnNewVersionNotifyListener;
import com.zalvelio.sportwatch.util.AppUtils;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.db.test.ActionTestActivity;
import com.elbevik.android4g2.util.DebugUtils;
import com.elbevik.android4g2.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends ActivityBase implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ItemAdapter adapter;
    /**
     * The version-check row, kept so the version listener and click handling can find it without
     * relying on its position.
     */
    private DataHolder versionHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        listView = (ListView) this.findViewById(R.id.fragment_about_listview);
        listView.setSelector(R.color.tran);
        String[] items = getResources().getStringArray(R.array.about_listview_items);
        String versionName = AppUtils.getVersion(getBaseContext());
        for (String item : items) {
            // Rows are matched by text, so the version row exists only if check_version exactly
            // equals an entry of about_listview_items; otherwise versionHolder stays null and
            // new-version notices are ignored.
            if (item.equals(getString(R.string.check_version))) {
                versionHolder = new DataHolder();
                // Offline the row cannot start a check, so it is titled with the current-version
                // string instead.
                versionHolder.title = InterfaceFactory.isOnline() ? item : ("" + getString(R.string.curr_version));
                versionHolder.tips = "V" + versionName;
                datas.add(versionHolder);
            } else {
                if (InterfaceFactory.isOnline()) {
                    newDataHolder(item);
                }
            }
        }
        // Debug rows always come after the array items.
        if (DebugUtils.isOpenInterfaceTestDebug()) {
			newDataHolder("ActionTestActivity");
			newDataHolder("TestActivity");
		}
        
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Added last so adapter and versionHolder are already set; the listener still null-checks
        // both.
        InterfaceFactory.addOnNewVersionNotifyListener(versionNotifyListener);
    }

    /**
     * Sets the marker on the version row and redraws the list; it can fire at any time until
     * onDestroy removes it.
     */
    private OnNewVersionNotifyListener versionNotifyListener = new OnNewVersionNotifyListener() {

        @Override
        public void onNewVersion(boolean isNeedToUpdate) {
            if (versionHolder != null && adapter != null) {
                versionHolder.hasNewVersion = isNeedToUpdate;
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InterfaceFactory.removeOnNewVersionNotifyListener(versionNotifyListener);
    }

    /**
     * 4 is only an initial capacity; the list grows with the array items and debug rows.
     */
    private List<DataHolder> datas = new ArrayList<>(4);

    private void newDataHolder(String title) {
        DataHolder holder = new DataHolder();
        holder.title = title;
        datas.add(holder);
    }

    /**
     * One list row: its title, the text on the right (only the version row sets it), and whether
     * the new-version marker shows.
     */
    private class DataHolder {
        boolean hasNewVersion;
        String title;
        String tips;
    }

    private class ViewHolder {
        TextView title;
        TextView versionName;
        TextView versionTips;

        private void init(View view) {
            title = (TextView) view.findViewById(R.id.fragment_about_listview_item_tv_title);
            versionTips = (TextView) view.findViewById(R.id.tv_version_redpoint_tips);
            versionName = (TextView) view.findViewById(R.id.fragment_about_listview_item_tv_version);
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View recycling: a new view stores its ViewHolder as a tag and a recycled view reuses
            // it, so every field must be reset below for each position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_about_listview_item, null);
                holder.init(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DataHolder data = datas.get(position);
            holder.title.setText(data.title);
            // Rows other than the version row have null tips, which clears any text left over from
            // a recycled version row.
            holder.versionTips.setVisibility(data.hasNewVersion ? View.VISIBLE : View.GONE);
            holder.versionName.setText(data.tips);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are matched to actions by their holder, since offline and debug rows shift positions.
        DataHolder data = datas.get(position);
        // Identity is tested first, so offline the version row alone sits at position 0 and still
        // maps to action 1; online with no debug rows, position 0 maps to action 0 unless it is
        // the version row.
        int action = data == versionHolder ? 1 : "ActionTestActivity".equals(data.title) ? 2
                : "TestActivity".equals(data.title) ? 3 : (position == 0 ? 0 : -1);
        switch (action) {
            case 0:
                WebLoadActivity.show(this, "http://www.sportwatch.example");
                break;
            case 1:
            	// The check runs only when online; offline the row just shows the version.
            	if (InterfaceFactory.isOnline()) {
            		InterfaceFactory.versionCheck(AboutActivity.this, true, new OnCheckingNewVersionListener() {

                        @Override
                        public void onCheckStart() {
                            ToastUtil.showProgressDialog(AboutActivity.this);
                        }

                        @Override
                        public void onCheckEnd(boolean isCheckSuccess) {
                            ToastUtil.hideProgressDialog(AboutActivity.this);
                        }
                    });
				}
                break;
			case 2:
				// The test row opens the test screen only when interface test debugging is on.
				if (DebugUtils.isOpenInterfaceTestDebug()) {
					Intent intent = new Intent(context, ActionTestActivity.class);
					startActivity(intent);
				}
				break;
			case 3:
				startInstall();
				break;
				
			default:
                break;
        }
    }
    
    /**
     * Opens the system installer for a fixed file name in the APK cache directory; any exception
     * from startActivity is caught and printed, so a failed launch leaves the screen as it is.
     */
    public void startInstall() {
    	
    	File file = new File(ConstantValue.DIR_APK_CACHES + File.separator + "EzonSport.apk");
    	
    	Intent intent = new Intent(Intent.ACTION_VIEW);
	     
		 Uri data;// 声明Uri
		 
		 if (Build.VERSION.SDK_INT >= 24) {
				//判读版本是否在7.0以上
				
				//参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
				data = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
				//添加这一句表示对目标应用临时授权该Uri所代表的文件
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}else{
				data = Uri.fromFile(file);
			}   
		     
		 // The package-archive MIME type is what routes the intent to the system's package
		 // installer.
		 intent.setDataAndType(data, "application/vnd.android.package-archive");
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		 try {
	        	context.startActivity(intent);  
			} catch (Exception e) {
				e.printStackTrace();
			}
		
   }
   
}
