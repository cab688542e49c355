package com.zalvelio.sport.archmvvm.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yxy.lib.base.ui.base.BaseFragment;
import com.zalvelio.protocbuf.entity.Medal;
import com.zalvelio.sport.R;
import com.zalvelio.sport.ui.MedalActivity;

import java.util.ArrayList;
import java.util.List;

import cn.zalvelio.www.http.HttpApi;

/**
 * The user's medals (the drawer's medal line, key "FRAGMENT_MEDAL"): each medal's picture, grey
 * while it is not earned, and its title; a tap opens the medal in MedalActivity.
 */
public class MedalListFragment extends BaseFragment {

    private final List<Medal.MedalInfo> medals = new ArrayList<>();
    private final MedalAdapter adapter = new MedalAdapter();

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_medal_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RecyclerView list = requireView().findViewById(R.id.recycleview);
        list.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        list.setAdapter(adapter);
        showLoading();
        HttpApi.requestMedalList(requireContext(), (code, message, data) -> {
            if (isDestroy()) {
                return;
            }
            hideLoading();
            if (code == 0 && data != null) {
                medals.clear();
                medals.addAll(data.getMedalListList());
                adapter.notifyDataSetChanged();
            } else {
                showToast(message);
            }
        });
    }

    private static class MedalHolder extends RecyclerView.ViewHolder {
        final ImageView ivMedal;
        final TextView tvTitle;

        MedalHolder(View view) {
            super(view);
            ivMedal = view.findViewById(R.id.iv_medal);
            tvTitle = view.findViewById(R.id.tv_medal_title);
        }
    }

    private class MedalAdapter extends RecyclerView.Adapter<MedalHolder> {

        @NonNull
        @Override
        public MedalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MedalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MedalHolder holder, int position) {
            Medal.MedalInfo medal = medals.get(position);
            HttpApi.loadImage(medal.getSmallPath(), holder.ivMedal, R.mipmap.icon_medal_default_small, medal.getNum() == 0);
            holder.tvTitle.setText(medal.getTitle());
            holder.itemView.setOnClickListener(v -> MedalActivity.startMedalActivity(v.getContext(), medal));
        }

        @Override
        public int getItemCount() {
            return medals.size();
        }
    }
}
