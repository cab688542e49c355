package com.elbevik.android4g2.widget.proxy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevik.android4g2.entities.Song;

import java.util.List;

/**
 * Rows of the ring-tone picker: each scanned song's title and file.
 */
public class MusicAdapter extends BaseAdapter {
    private final Context context;
    private final List<Song> songs;

    public MusicAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Song song = songs.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(song.getSong());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(song.getPath());
        return convertView;
    }
}
