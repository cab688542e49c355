/*
 * Adapter for a list of shared workouts, each either a GPS track or a step count, shown with its
 * praise and comments and optionally preceded by one fixed header view. Shares, comments and
 * praise are held in three separate lists. getView picks the share for a row, clears the recycled
 * holder, then binds info, workout content, praise and comments, matching comments and praise to
 * the share by share id. User actions are passed out through OnCommentPraiseListener. The caller
 * then applies the results back through pariseOpe, addComment, delComment or delShare, and each of
 * these changes a list and calls notifyDataSetChanged. Scroll state reported through
 * notifyListViewScrollState decides whether avatars load at once or 200 ms after scrolling stops.
 */
package com.elbevik.android4g2.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.entities.Content;
import com.elbevik.android4g2.entities.run.CommentInfo;
import com.elbevik.android4g2.entities.run.Comments;
import com.elbevik.android4g2.entities.run.Praise;
import com.elbevik.android4g2.entities.run.Shares;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.ui.GpsLocusDetailAcitivity;
import com.elbevik.android4g2.ui.ShareDetailActivity;
import com.elbevik.android4g2.ui.StepDetailActivity;
import com.elbevik.android4g2.util.DateUtils;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.MyCommentView;
import com.elbevik.android4g2.widget.MyCommentView.OnExpandClickListener;
import com.elbevik.android4g2.widget.PariseLayout;
import com.elbevik.android4g2.widget.PariseLayout.OnPariseUserAvatarClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Row count is the number of shares, plus one when a header is used, in which case row 0 is the
 * header and every share row is shifted down by one.
 */
public class AdapterComment extends BaseAdapter{
	
	private Context context;
	/**
	 * Shares in display order, one per row.
	 */
	private List<Shares> sharesList = new ArrayList<Shares>();
	/**
	 * Comments for all shares in one flat list; bindComments scans it for each row and keeps the
	 * entries whose share id matches.
	 */
	private List<Comments> commentsList = new ArrayList<Comments>();
	/**
	 * Praise records for all shares; bindPraise uses only the first record for a share whose count
	 * is above zero.
	 */
	private List<Praise> praiseList = new ArrayList<Praise>();
	/**
	 * The viewing user's login id, compared with share and comment authors to offer delete
	 * actions, and with praise id lists to show the praised state.
	 */
	private String userid ;
	
	private OnCommentPraiseListener mOnCommentPraiseListener;
	private Animation praiseAnim;
	/**
	 * Every distinct avatar view bound so far, so that all of them can be told to load once
	 * scrolling stops; the contains check keeps recycled views from being added twice.
	 */
	private List<SmartImageView> imageViews = new ArrayList<SmartImageView>();
	private List<PariseLayout> pariseLayouts = new ArrayList<PariseLayout>();
	/**
	 * Starts true; while false, bindInfo shows only avatars that already exist and PariseLayout is
	 * told not to load.
	 */
	private boolean isListViewIdle = true;
	private Animation animation;
	private Handler mRefrshHandler ;
	private boolean hasHeader ;
	private HeaderHolder headerHolder;
	private OnHeaderClickListener mOnHeaderClickListener;
	/**
	 * Avatar hidden by the last head click, so that showCurrItemSmartImageView can make it visible
	 * again.
	 */
	private SmartImageView currShowImageView;
	
	/**
	 * The three lists from commentInfo are added into this adapter's own lists, so none of them
	 * may be null. The header is inflated only when hasHeader is true, and the header setters at
	 * the bottom need it.
	 */
	public AdapterComment(Context context,CommentInfo commentInfo,String userid , boolean hasHeader){
		this.hasHeader = hasHeader;
		this.context = context ;
		this.userid = userid ;
		if(commentInfo.getShares().size() > 0){
			sharesList.addAll(commentInfo.getShares());
		}
		if(commentInfo.getComments().size() > 0){
			commentsList.addAll(commentInfo.getComments());
		}
		if(commentInfo.getPraise().size() > 0){
			praiseList.addAll(commentInfo.getPraise());
		}
		praiseAnim = AnimationUtils.loadAnimation(context,
				R.anim.praise_anim);
		animation = AnimationUtils.loadAnimation(context,
				R.anim.user_bg_alaph_fade_in);
		if(hasHeader){
			headerHolder = new HeaderHolder(); 
		}
		// The no-argument Handler binds to the constructing thread's Looper, so the adapter must
		// be built on a thread that has one, normally the UI thread.
		mRefrshHandler = new Handler(){
			public void handleMessage(Message msg) {
				notifyLoadImageView();
				notifyPariseLayoutLoadImageView();
			}
		};
	}

	/**
	 * Same as the main constructor with a header row.
	 */
	public AdapterComment(Context context,CommentInfo commentInfo,String userid ){
		this(context,commentInfo,userid , true);
	}
	private void notifyLoadImageView() {
		for (SmartImageView imageView : imageViews) {
			imageView.loadSetLoginId();
		}
	}
	private void notifyPariseLayoutLoadImageView() {
		for (PariseLayout pariseLayout : pariseLayouts) {
			pariseLayout.loadImages();
		}
	}
	
	/**
	 * Appends to the existing lists rather than replacing them; call clearData first to replace
	 * them.
	 */
	public void setData(CommentInfo commentInfo){
		if(commentInfo.getShares().size() > 0){
			sharesList.addAll(commentInfo.getShares());
		}
		if(commentInfo.getComments().size() > 0){
			commentsList.addAll(commentInfo.getComments());
		}
		if(commentInfo.getPraise().size() > 0){
			praiseList.addAll(commentInfo.getPraise());
		}
		notifyDataSetChanged();
	}
	
	public void clearData(){
		sharesList.clear();
		commentsList.clear();
		praiseList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Appends shares only; comments and praise are left as they are.
	 */
	public void onMore(List<Shares> dataMore){
		sharesList.addAll(dataMore);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces shares only. Comments and praise are kept, and they show only where their share id
	 * matches a share that is still listed.
	 */
	public void onRefresh(List<Shares> data){
		sharesList.clear();
		sharesList.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * When scrolling goes idle, a refresh is scheduled for 200 ms later; any other state cancels a
	 * pending one. Avatars therefore load only after the list has stayed idle for 200 ms, e.g. a
	 * fling that settles and restarts within that time loads nothing.
	 */
	public void notifyListViewScrollState(int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			isListViewIdle = true;
			mRefrshHandler.sendEmptyMessageDelayed(0, 200);
		} else {
			isListViewIdle = false;
			mRefrshHandler.removeMessages(0);
		}
	}

	@Override
	public int getCount() {
		return hasHeader ? sharesList.size() + 1 : sharesList.size();
	}

	@Override
	public Object getItem(int position) {
		// With a header, row 0 returns the boxed Integer 0 rather than a share, and row n returns
		// the share at n - 1.
		return hasHeader?(position == 0?position:(Serializable) sharesList.get(position - 1)):((Serializable) sharesList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Recycled rows keep the visibility and listeners from their last share, so every optional
	 * part is hidden and its listeners dropped. The bind methods then show again only what applies
	 * to the new share.
	 */
	private void resetHold(MyHolder hold){
		hold.comment_content.setVisibility(View.GONE);
		hold.parise_layout.setVisibility(View.GONE);
		hold.step_num_layout.setVisibility(View.GONE);
		hold.reply_layout.setVisibility(View.GONE);
		hold.del_tv.setVisibility(View.GONE);
		hold.iv_sharePic.setVisibility(View.GONE);
		hold.del_tv.setOnClickListener(null);
		hold.comment_content.delAllComment();
		hold.parise_layout.setOnPariseUserAvatarClickListener(null);
		
		hold.tv_from.setVisibility(View.GONE);
		
		hold.shares = null;
		hold.praise = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The header is the same view instance every time and has no holder tag; the tag check
		// below therefore never reuses it as a share row.
		if(position == 0 && hasHeader){
			return headerHolder.header;
		}
		System.out.println("sharesList :"+sharesList);
		System.out.println("commentsList :"+commentsList);
		System.out.println("praiseList :"+praiseList);
		MyHolder hold;
		if (convertView == null || convertView.getTag() == null) {
			hold = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_comment_group_item, null);
			hold.icon = (SmartImageView) convertView.findViewById(R.id.icon);
			hold.author = (TextView) convertView.findViewById(R.id.author);
			hold.comment_title = (TextView) convertView.findViewById(R.id.comment_title);
			hold.tv_secvalue = (TextView) convertView.findViewById(R.id.tv_secvalue);
			hold.tv_secname = (TextView) convertView.findViewById(R.id.tv_secname);
			hold.kcal = (TextView) convertView.findViewById(R.id.output_kcal);
			hold.time = (TextView) convertView.findViewById(R.id.output_time);
			hold.tv_firstvalue = (TextView) convertView.findViewById(R.id.tv_firstvalue);
			hold.tv_firstname = (TextView) convertView.findViewById(R.id.tv_firstname);
			
			hold.print_time = (TextView) convertView.findViewById(R.id.print_time);
			hold.del_tv = (TextView) convertView.findViewById(R.id.del_tv);
			hold.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			hold.parise_layout = (PariseLayout) convertView.findViewById(R.id.parise_layout);
			hold.comment_content = (MyCommentView) convertView.findViewById(R.id.comment_content);
			hold.step_num_layout = (LinearLayout) convertView.findViewById(R.id.step_num_layout);
			hold.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
			hold.praise_click_parent = (LinearLayout) convertView.findViewById(R.id.praise_click_parent);
			hold.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
			hold.iv_sharePic = (ImageView) convertView.findViewById(R.id.iv_sharePic);
			hold.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			hold.comment_click_parent = (LinearLayout) convertView.findViewById(R.id.comment_click_parent);
			convertView.setTag(hold);
		} else {
			hold = (MyHolder) convertView.getTag();
		}
		resetHold(hold);
		// Row position minus one when a header occupies row 0, e.g. row 3 shows share index 2.
		final Shares mShares = sharesList.get(hasHeader? position - 1: position);
		hold.shares = mShares;
		
		bindInfo(hold,mShares);
		bindContent(hold,mShares);
		bindPraise(hold,mShares);
		// bindPraise and bindComments may each make reply_layout visible; it stays hidden only if
		// the share has neither praise nor matching comments.
		bindComments(position,hold,mShares);
		
		
		hold.comment_click_parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnCommentPraiseListener != null) {
					mOnCommentPraiseListener.onComment(mShares,position);
				}
			}
		});
		
		// The share id tag lets OnPraiseClickListener check that the icon still belongs to this
		// share before it animates.
		hold.iv_praise.setTag(mShares.getId());
		// The listener reads hold.praise in its constructor, so bindPraise must run before this
		// line.
		hold.praise_click_parent.setOnClickListener(new OnPraiseClickListener(mShares,hold));
		return convertView;
	}

	/**
	 * Finds the first praise record whose share id matches and whose count is above zero, then
	 * shows the avatar strip and stores the record in the holder. The user counts as having
	 * praised if userid appears in the record's id list. Example: a record with count 2 and ids
	 * {"a","u"} and userid "u" gives the praised icon and text. With no matching record, the
	 * unpraised icon and text are set.
	 */
	private void bindPraise(MyHolder hold, final Shares mShares) {
		boolean isMeParise = false;
		Praise praise = null;
		if (praiseList != null && praiseList.size() > 0) {
			for (int j = 0; j < praiseList.size(); j++) {
				 praise = praiseList.get(j);
				if (praise.getShareId() == mShares.getId()) {
					if (praise.getNum() > 0) {
						hold.reply_layout.setVisibility(View.VISIBLE);
						if (praise.getNum() > 0) {
							hold.parise_layout.setVisibility(View.VISIBLE);
							// Passes the scroll-idle flag so the layout can defer avatar loading
							// while the list is moving.
							hold.parise_layout.setPariseIds(praise,isListViewIdle);
							if (!pariseLayouts.contains(hold.parise_layout)) {
								pariseLayouts.add(hold.parise_layout);
							}
							hold.praise = praise;
							
							hold.parise_layout.setOnPariseUserAvatarClickListener(new OnPariseUserAvatarClickListener() {
								
								@Override
								public void onAvatarClick(String loginId, String nickName, Rect rect) {
									if (mOnCommentPraiseListener != null) {
										mOnCommentPraiseListener.onClickHead(loginId, nickName,rect);
									}
								}
								
							});
						}
						// Each id entry must be non-null, since equals is called on it.
						String[] idList = praise.getIdList();
						if (idList != null) {
							for (int i = 0; i < idList.length; i++) {
								if (idList[i].equals(userid)) {
									isMeParise = true;
									break;
								}
							}
						}
						
						// Stops at the first matching record, so any later record for the same
						// share is ignored.
						break;
					}
				}
			}
		}
		hold.iv_praise.setImageResource(isMeParise?R.drawable.icon_praised:R.drawable.gruop_post_praise);
		hold.tv_praise.setText(isMeParise?R.string.praised_this:R.string.praise_this);
	}

	private void bindInfo(MyHolder hold, final Shares mShares) {
		// While scrolling, an avatar is shown only if it already exists; the handler later calls
		// loadSetLoginId on all tracked views to finish loading.
		if (isListViewIdle) {
			hold.icon.setImageUserLoginId(mShares.getLoginId(),R.drawable.group_head_icon);
		}else{
			hold.icon.setImageUserLoginIdIfExist(mShares.getLoginId(), R.drawable.group_head_icon);
		}
		
		if (!imageViews.contains(hold.icon)) {
			imageViews.add(hold.icon);
		}
		hold.icon.setOnClickListener(new HeadClickLisenter(hold.icon,mShares.getNickName()));
		
		// The delete action is offered only on the user's own shares; the share's login id must
		// not be null.
		if (mShares.getLoginId().equals(userid)) {
			hold.del_tv.setVisibility(View.VISIBLE);
			hold.del_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOnCommentPraiseListener != null) {
						mOnCommentPraiseListener.onDelShare(mShares);
					}
				}
			});
		}
		hold.author.setText(mShares.getNickName());
		if (TextUtils.isEmpty(mShares.getRemark())) {
			hold.comment_title.setVisibility(View.GONE);
		}else{
			hold.comment_title.setVisibility(View.VISIBLE);
			final String title = mShares.getRemark();
			hold.comment_title.setText(title);
			hold.comment_title.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					useClipboard(v,title);
					// Returning false leaves the long press unconsumed, unlike the comment long
					// press below.
					return false;
				}
			});
		}
		// Shown as time elapsed from the share time to now.
		hold.print_time.setText(DateUtils.countTimeToNowInterval(context, mShares.getShareTime()));
		
		
	}

	/**
	 * Adds one styled line to comment_content for each comment on this share, in list order;
	 * resetHold emptied the view beforehand. position is the row position, including any header
	 * offset, and is passed on unchanged to onCommentRevert.
	 */
	private void bindComments(final int position,  MyHolder hold, final Shares mShares) {
		if (commentsList != null && commentsList.size() > 0) {
			
			// Any expand click opens the share detail screen for this share id.
			hold.comment_content.setOnExpandClickListener(new CommentClickListener(mShares.getId()));
			hold.comment_content.setExpand(false);
			
			for (int i = 0; i < commentsList.size(); i++) {
				final Comments comment = commentsList.get(i);

				if (comment.getShareId() == mShares.getId()) {
					OnClickListener click ;
					// Tapping the user's own comment asks to delete it; tapping anyone else's
					// starts a reply to it.
					if (comment.getLoginId().equals(userid)) {
						click = new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (mOnCommentPraiseListener != null) {
									mOnCommentPraiseListener.delComment(comment,mShares);
								}
							}
						};
					}else{
						click = new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (mOnCommentPraiseListener != null) {
									mOnCommentPraiseListener.onCommentRevert(mShares,comment,position);
								}
							}
						};
					}
					hold.reply_layout.setVisibility(View.VISIBLE);
					hold.comment_content.setVisibility(View.VISIBLE);
					// Text is nickname, then optionally a space, the reply word, a space and the
					// replied-to nickname, then the split string and the content. Example: with
					// nickname "Ann" and a reply word of "reply", the second nickname starts at
					// offset 10, after "Ann reply ".
					StringBuffer sb = new StringBuffer();
					sb.append(comment.getNickName());
					int firstNickEnd = comment.getNickName().length();
					int secondNickStart = -1;
					int secondNickLen = 0;
					if (!TextUtils.isEmpty(comment.getRetNickName())) {
						sb.append(" "+ResourceUtil.getString(context, R.string.revert)+" ");
						String retNickName = comment.getRetNickName();
						secondNickStart = sb.length();
						secondNickLen = retNickName.length();
						sb.append(retNickName);
					}
					sb.append(ResourceUtil.getString(context, R.string.comment_split));
					sb.append(comment.getContent());
					SpannableStringBuilder builder = new SpannableStringBuilder(sb);
					// 设置昵称的文字颜色
					builder.setSpan(new ForegroundColorSpan(
							ResourceUtil.getColor(context, R.color.ezon_red)), 0, firstNickEnd,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The second nickname is coloured only when the comment is a reply.
					if (secondNickStart != -1) {
						builder.setSpan(new ForegroundColorSpan(
								ResourceUtil.getColor(context, R.color.ezon_red)), secondNickStart, secondNickStart+secondNickLen,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					final String commentText = comment.getContent();
					
					OnLongClickListener longClick = new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							useClipboard(v,commentText);
							// Returns true so the long press is consumed and does not also count
							// as a tap.
							return true;
						}
					};
					hold.comment_content.addComment(builder,click,longClick);
				} 
			}
		} 
				
	}

	/**
	 * Fills the workout summary, with one branch for GPS tracks and one for step counts. When
	 * there is no content, the summary stays hidden by resetHold.
	 */
	private void bindContent(final MyHolder hold,final Shares mShares) {
		final Content content = mShares.getGpsContent();
		if (content != null) {
			if (mShares.isGPlatform()) {
				final GpsLocus locus = content.getLocus();
				System.out.println("content :" + content + ",locus :" + locus);
				hold.step_num_layout.setVisibility(View.VISIBLE);
				hold.step_num_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						GpsLocusDetailAcitivity.showSportRecordDetailFragmentFromShare(context,
								locus,	content.getCheckIn(),content.getStepCount(),content.getBpmCount());
					}
				});
				// Total metres are parsed as an int and divided by 1000, e.g. "5230" becomes 5.23
				// km before formatting. A non-numeric value throws here, since this branch has no
				// try block.
				String distance = ""+NumberUtils.formatKeepTwoNumber(Integer.parseInt(locus.getTotalMetre())/1000.0f);
				
				String cal = ""+locus.getTotalKcal();
				int totalSeconds = Integer.parseInt(locus.getTotalSecond());
				StringBuffer timeSb = new StringBuffer();
				// Seconds are split into hours, minutes and seconds, each padded to two digits,
				// e.g. 3725 gives "01:02:05"; 100 hours or more prints three hour digits.
				int hours = totalSeconds/3600;
				int minutes = totalSeconds/60%60;
				int seconds = totalSeconds%60;
				if (hours < 10) {
					timeSb.append("0");
				}
				timeSb.append(hours);
				timeSb.append(":");
				if (minutes < 10) {
					timeSb.append("0");
				}
				timeSb.append(minutes);
				timeSb.append(":");
				if (seconds < 10) {
					timeSb.append("0");
				}
				timeSb.append(seconds);
				
				String paceSpeed = DateUtils.secondsToMMSS(locus.getPaceSpeed());
				hold.time.setText(timeSb.toString());
				hold.kcal.setText(cal);
				hold.tv_firstvalue.setText(distance);
				hold.tv_firstname.setText(R.string.distance);
				hold.tv_secvalue.setText(paceSpeed);
				hold.tv_secname.setText(R.string.pacespeed);
				hold.tv_from.setVisibility(View.VISIBLE);
				// With no watch type recorded, a track counts as G1 when its altitude detail is
				// empty or the literal "null", and G2 otherwise.
				String watchType = locus.getWatchType();
				if (TextUtils.isEmpty(watchType)) {
					if (TextUtils.isEmpty(locus.getAltitudeDetail()) || "null".equals(locus.getAltitudeDetail())) {
						watchType = "G1";
					}else {
						watchType = "G2";
					}
				}
				hold.tv_from.setText(String.format(ResourceUtil.getString(context, R.string.from_format), WatchUtils.getWatchAlias(watchType)));

			}else{
				// Step-count branch: the content's step count must be non-null, since it is
				// dereferenced without a check.
				final StepCount stepCount = content.getStepCount();
//				step count
				System.out.println("content :" + content + ",stepCount :" + stepCount);
				hold.step_num_layout.setVisibility(View.VISIBLE);
				hold.step_num_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The detail screen opens only when a step total exists and is not "0".
						String totalStep = "0";
						if (!TextUtils.isEmpty(stepCount.getTotalStep())) {
							totalStep = stepCount.getTotalStep();
						}
						if (!"0".equals(totalStep)) {
							StepDetailActivity.showFromRunFiend(context, stepCount,mShares.getStepCheckin());
						}
					}
				});
				
				// Each value defaults to "0" or 0; a parse failure prints the stack trace and
				// keeps the default.
				String distance ="0";
				String totalMetre = stepCount.getTotalMetre();
				if (!TextUtils.isEmpty(totalMetre)) {
					try {
						distance = ""+NumberUtils.formatKeepTwoNumber(Integer.parseInt(totalMetre)/1000.0f);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String cal ="0";
				String totalKcal = stepCount.getTotalKCal();
				if (!TextUtils.isEmpty(totalKcal)) {
					cal = totalKcal;
				}
				
				String time = stepCount.getTotalMinute();
				int totalTime = 0;
				if (!TextUtils.isEmpty(time)) {
					try {
						totalTime = Integer.parseInt(time);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Stored minutes are shown as hh:mm with seconds fixed at ":00".
				StringBuffer timeSb = new StringBuffer();
				// The source is in minutes, shown as hh:mm with ":00" seconds, e.g. 135 gives
				// "02:15:00".
				int hours = totalTime/60;
				int minutes = totalTime%60;
				if (hours < 10) {
					timeSb.append("0");
				}
				timeSb.append(hours);
				timeSb.append(":");
				if (minutes < 10) {
					timeSb.append("0");
				}
				timeSb.append(minutes);
				timeSb.append(":00");
				String totalStep = "0";
				String storedStep = stepCount.getTotalStep();
				if (!TextUtils.isEmpty(storedStep)) {
					totalStep = stepCount.getTotalStep();
				}
				// The fields are swapped compared with the GPS branch: the first pair shows steps
				// and the second shows distance.
				hold.tv_secvalue.setText(distance);
				hold.tv_secname.setText(R.string.distance);
				hold.time.setText(timeSb.toString());
				hold.kcal.setText(cal);
				hold.tv_firstvalue.setText(totalStep);
				hold.tv_firstname.setText(R.string.step_y_sign);
				hold.tv_from.setVisibility(View.VISIBLE);
				String watchType = stepCount.getWatchType();
				if (TextUtils.isEmpty(watchType)) {
					// Step counts with no recorded watch type fall back to "S".
					watchType = "S";
				}
				hold.tv_from.setText(String.format(ResourceUtil.getString(context, R.string.from_format),WatchUtils.getWatchAlias(watchType)));
			}
		}
	}

	/**
	 * At most one copy popup is open at a time; useClipboard dismisses the previous one before
	 * showing a new one.
	 */
	private PopupWindow pop = null;

	/**
	 * Shows a "copy" popup below the pressed view; tapping it puts text on the clipboard as plain
	 * text and closes the popup.
	 */
	private void useClipboard(View anchor,final String text) {
		if (pop != null) {
			pop.dismiss();
		}
		LinearLayout layout = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText(R.string.copy);
		LinearLayout clickbg = new LinearLayout(context);
		clickbg.setBackgroundResource(R.drawable.copy_pop_click_selector);
		int padding = DeviceUtils.dip2px(context, 5);
		clickbg.setPadding(2 * padding, padding, 2 * padding, padding);
		clickbg.addView(tv);
		layout.addView(clickbg);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		clickbg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) context
	                    .getSystemService(Context.CLIPBOARD_SERVICE);
	            cmb.setPrimaryClip(ClipData.newPlainText(null,text));
				if (pop != null) {
					pop.dismiss();
				}
			}
		});
		pop = new PopupWindow(layout);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(false);
		pop.setFocusable(true);
		// Full width, sized in height to its content.
		pop.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.showAsDropDown(anchor);
	}
	
	/**
	 * Takes a snapshot of the share and of the praise record bound at bind time. On click,
	 * isParise is true when the user is not in the record's id list, or there is no record,
	 * meaning a praise is wanted; it is false when the user is already listed. These values match
	 * the parameters of pariseOpe.
	 */
	private class OnPraiseClickListener implements OnClickListener{

		private Shares mShares;
		private Praise mPraise;
		private MyHolder hold;
		public OnPraiseClickListener(Shares shares,MyHolder hold){
			this.mShares = shares;
			this.hold = hold;
			mPraise = hold.praise;
		}
		@Override
		public void onClick(View v) {
			// Animates only if the icon's tag still holds this share's id, so a recycled row is
			// not animated for another share.
			if ((mShares.getId() + "").equals(hold.iv_praise.getTag().toString())) {
				hold.iv_praise.startAnimation(praiseAnim);
			}
			boolean isParise = true;
			if (mPraise != null) {
				String[] originIdList = mPraise.getIdList();
				if (originIdList != null) {
					for (int j = 0; j < originIdList.length; j++) {
						if (originIdList[j].equals(userid)) {
							isParise = false;
							break;
						}
					}
				}
			}
			if (mOnCommentPraiseListener != null) {
				mOnCommentPraiseListener.onPraise(mShares,mPraise, isParise);
			}
		}
		
	}
	
	/**
	 * Opens the share detail screen on any expand click, whatever the expand state.
	 */
	private class CommentClickListener implements OnExpandClickListener{
		private int shareId;

		public CommentClickListener(int shareId){
			this.shareId = shareId;
		}
		@Override
		public void onCommendExpand(boolean isExpand) {
			ShareDetailActivity.show(context, shareId);
			
		}
	}
	
	
	/**
	 * Updates praise locally. To remove a praise, tempPraise must be non-null; a count of 1 or
	 * less removes the record, otherwise the count drops by one and the id and name arrays are
	 * rebuilt without loginid. The name array must run parallel to the id array, and loginid must
	 * appear exactly once, or the shorter arrays overflow. Example: ids {a,b,c} with names
	 * {A,B,C}, removing b, gives {a,c}, {A,C} and a count of 2.
	 */
	public void pariseOpe(int shareID,String loginid,String nickName,Praise tempPraise, boolean isParise){
		if (!isParise) {
			if (tempPraise.getNum() <=1) {
				praiseList.remove(tempPraise);
			}else{
				tempPraise.setNum(tempPraise.getNum()-1);
				String[] idList = tempPraise.getIdList();
				String[] newIdList = new String[idList.length-1];
				String[] nameList = tempPraise.getNameList();
				String[] newNameList = new String[nameList.length-1];
				int index = 0;
				for (int i = 0; i < idList.length; i++) {
					if (idList[i].equals(loginid)) {
						continue;
					}
					newIdList[index] = idList[i];
					newNameList[index] = nameList[i];
					index ++;
				}
				tempPraise.setIdList(newIdList);
				tempPraise.setNameList(newNameList);
			}
			
		}else{
			// To add a praise, a null record becomes a new one with count 1. Otherwise the user is
			// put in front of both arrays, e.g. ids {b} become {loginid, b}.
			if (tempPraise == null) {
				tempPraise = new Praise();
				tempPraise.setNum(1);
				tempPraise.setShareId(shareID);
				tempPraise.setPraise("");
				tempPraise.setNameList(new String[]{nickName});
				tempPraise.setIdList(new String[]{loginid});
				praiseList.add(tempPraise);
			}else{
				tempPraise.setNum(tempPraise.getNum()+1);
				String[] oldIdList = tempPraise.getIdList();
				String[] newIdList ;
				if(oldIdList == null || oldIdList.length == 0){
					newIdList = new String[]{loginid};
				}else{
					newIdList = new String[oldIdList.length+ 1];
					newIdList[0] = loginid;
					System.arraycopy(oldIdList, 0, newIdList, 1, oldIdList.length);
				}
				tempPraise.setIdList(newIdList);
				
				String[] oldNameList = tempPraise.getNameList();
				String[] newNameList;
				if (oldNameList == null || oldNameList.length == 0) {
					newNameList = new String[]{nickName};
				}else{
					newNameList = new String[oldNameList.length + 1];
					newNameList[0] = nickName;
					System.arraycopy(oldNameList, 0, newNameList, 1, oldNameList.length);
				}
				tempPraise.setNameList(newNameList);
			}
		}
		notifyDataSetChanged();
	}
	
	public void addComment(Comments comments){
		commentsList.add(comments);
		notifyDataSetChanged();
	}
	
	/**
	 * Removal relies on the entity's equals, so an unequal copy removes nothing.
	 */
	public void delComment(Comments comments){
		commentsList.remove(comments);
		notifyDataSetChanged();
	}
	
	public void delShare(Shares shares){
		sharesList.remove(shares);
		notifyDataSetChanged();
	}

	
	/**
	 * whichComment and whichItem receive the row position, which includes the header offset, not
	 * an index into the comment list.
	 */
	public static interface OnCommentPraiseListener{
		void delComment(Comments comment,Shares shares);
		void onCommentRevert(Shares shares, Comments comment, int whichComment);
		void onDelShare(Shares shares);
		void onComment(Shares shares, int whichItem);
		void onPraise(Shares shares,Praise praise, boolean isParise);
		void onClickHead(String loginId, String nickName, Rect srcRect);
	}
	
	public void setOnCommentPraiseListener(OnCommentPraiseListener l){
		mOnCommentPraiseListener = l;
	}
	
	/**
	 * Holds one share row's views, together with the share and praise record last bound to it;
	 * resetHold clears both.
	 */
	private class MyHolder{
		SmartImageView icon;
		TextView author;
		TextView comment_title;
		TextView tv_secvalue;
		TextView tv_secname;
		TextView kcal;
		TextView time;
		TextView tv_firstvalue;
		TextView tv_firstname;
		TextView tv_from;
		TextView print_time;
		TextView del_tv;
		PariseLayout parise_layout;
		MyCommentView comment_content;
		LinearLayout step_num_layout;
		LinearLayout reply_layout;
		LinearLayout praise_click_parent;
		LinearLayout comment_click_parent;
		ImageView iv_praise;
		ImageView iv_sharePic;
		TextView tv_praise;
		Shares shares;
		/**
		 * Praise record found by bindPraise, or null when the share has none with a count above
		 * zero.
		 */
		public Praise praise;
		@Override
		public String toString() {
			return "MyHolder{icon=" + icon + ", author=" + author
					+ ", comment_title=" + comment_title + ", tv_secvalue="
					+ tv_secvalue + ", tv_secname=" + tv_secname + ", kcal="
					+ kcal + ", time=" + time + ", tv_firstvalue="
					+ tv_firstvalue + ", tv_firstname=" + tv_firstname
					+ ", tv_from=" + tv_from + ", print_time=" + print_time
					+ ", del_tv=" + del_tv + ", parise_layout=" + parise_layout
					+ ", comment_content=" + comment_content
					+ ", step_num_layout=" + step_num_layout
					+ ", reply_layout=" + reply_layout
					+ ", praise_click_parent=" + praise_click_parent
					+ ", comment_click_parent=" + comment_click_parent
					+ ", iv_praise=" + iv_praise + ", tv_praise=" + tv_praise
					+ ", shares=" + shares + ", praise=" + praise + "}";
		}
		
		
	}
	
	/**
	 * Hides the avatar and records it as currShowImageView, then reports the avatar's on-screen
	 * rectangle. The login id is read from the view at click time; the nickname is the one
	 * captured at bind time.
	 */
	private class HeadClickLisenter implements OnClickListener{

		SmartImageView imageView;
		
		String name;
		public HeadClickLisenter(SmartImageView icon, String nickName) {
			this.imageView = icon;
			this.name = nickName;
		}
		@Override
		public void onClick(View v) {
			if (mOnCommentPraiseListener != null) {
				Rect srcRect = new Rect();
				imageView.getGlobalVisibleRect(srcRect);
				imageView.setVisibility(View.INVISIBLE);
				currShowImageView = imageView;
				mOnCommentPraiseListener.onClickHead(imageView.getLoginId(), name,srcRect);
			}
			
		}
	}


	/**
	 * Makes the avatar hidden by the last head click visible again.
	 */
	public void showCurrItemSmartImageView(){
		if (currShowImageView != null) {
			currShowImageView.setVisibility(View.VISIBLE);
		}
	}

	public static interface OnHeaderClickListener{
		void onBackGroundClick();
		void onAvatarClick();
		
	}
	public void setOnHeaderClickListener(OnHeaderClickListener l){
		mOnHeaderClickListener = l;
	}
	
	private class HeaderHolder{
		
		private ImageView iv_header_bg ;
		private View layout_bg_header ;
		private TextView user_nickname ;
		private TextView user_sign;
		private ImageView user_avatar ;
		private View layout_header_bottom;
		
		/**
		 * One listener serves both the avatar and the background, telling them apart by view
		 * identity.
		 */
		private OnClickListener click = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnHeaderClickListener != null){
					if(v == user_avatar){
						mOnHeaderClickListener.onAvatarClick();
					}else if(v == iv_header_bg){
						mOnHeaderClickListener.onBackGroundClick();
					}
				}
			}
		};
		
		private View header ;
		public HeaderHolder(){
			header = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_friend_header, null);
			init();
		}
		private void init(){
			iv_header_bg = (ImageView) header.findViewById(R.id.iv_header_bg);
			layout_bg_header = header.findViewById(R.id.layout_bg_header);
			user_nickname = (TextView) header.findViewById(R.id.user_nickname);
			user_sign = (TextView) header.findViewById(R.id.user_sign);
			user_avatar = (ImageView) header.findViewById(R.id.user_avatar);
			layout_header_bottom = header.findViewById(R.id.layout_header_bottom);
			initClick();
		}
		
		private void initClick(){
			user_avatar.setOnClickListener(click);
			iv_header_bg.setOnClickListener(click);
		}
		public void setHeaderBg(Bitmap bm){
			iv_header_bg.setImageBitmap(bm);
			setAnimationListenerAndStart(iv_header_bg, animation);
		}
		
		public void setHeaderBg(int resId){
			iv_header_bg.setImageResource(resId);
			setAnimationListenerAndStart(iv_header_bg, animation);
		}
		
		/**
		 * Starts the fade, hides the view at once, and makes it visible when the animation reports
		 * its start. The animation object is shared, so each call replaces its listener.
		 */
		private void setAnimationListenerAndStart(final View v ,Animation animation){
			if(v != null && animation != null){
				v.startAnimation(animation);
				v.setVisibility(View.INVISIBLE);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						v.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {}
				});
			} 

		}
		public ImageView getHeaderBg(){
			return iv_header_bg;
		}
		public void setUserNickName(String text){
			user_nickname.setText(text);
		}
		/**
		 * An empty signature leaves the previous text and visibility unchanged.
		 */
		public void setUserSignature(String text){
			if(!TextUtils.isEmpty(text)){
				user_sign.setText(text);
				user_sign.setVisibility(View.VISIBLE);
			}
		}
		public void setUserAvatar(Bitmap img){
			user_avatar.setImageBitmap(img);
		}
		public void setUserAvatar(int res){
			user_avatar.setImageResource(res);
		}
		public void setHeaderBgVisiable(boolean show){
			layout_bg_header.setVisibility(show?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * These delegates need the header; when the adapter was built without one, headerHolder is
	 * null and they throw NullPointerException.
	 */
	public void setUserNickName(String text){
		headerHolder.setUserNickName(text);
	}
	public void setUserSignature(String text){
		headerHolder.setUserSignature(text);
	}
	public void setUserAvatar(Bitmap img){
		headerHolder.setUserAvatar(img);
	}
	
	public void setUserAvatar(int res){
		headerHolder.setUserAvatar(res);
	}
	
	public void setHeaderBgVisiable(boolean show){
		headerHolder.setHeaderBgVisiable(show);
	}
	/**
	 * Returns the background container, not the image view that HeaderHolder.getHeaderBg returns.
	 */
	public View getHeaderBg(){
		return headerHolder.layout_bg_header;
	}
	public void setHeaderBg(Bitmap bm){
		headerHolder.setHeaderBg(bm);
	}
	
	public void setHeaderBg(int resId){
		headerHolder.setHeaderBg(resId);
	}
}
