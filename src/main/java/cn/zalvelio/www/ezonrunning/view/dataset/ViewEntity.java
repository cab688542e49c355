package cn.zalvelio.www.ezonrunning.view.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Guide pictures and their captions that a PermissionItemView shows under its description. */
public class ViewEntity {
    private final List<Integer> imageList = new ArrayList<>();
    private final List<String> textList = new ArrayList<>();

    public void setImageList(Integer... images) {
        imageList.clear();
        imageList.addAll(Arrays.asList(images));
    }

    public void setTextList(String... texts) {
        textList.clear();
        textList.addAll(Arrays.asList(texts));
    }

    public List<Integer> getImageList() {
        return imageList;
    }

    public List<String> getTextList() {
        return textList;
    }
}
