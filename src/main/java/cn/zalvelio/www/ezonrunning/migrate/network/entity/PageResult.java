package cn.zalvelio.www.ezonrunning.migrate.network.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a legacy account's rows as the runnerkit service sends it.
 */
public class PageResult<T> {
    private List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }
}
