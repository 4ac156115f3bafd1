package com.lanrelio.frame.core.model.vo;

import java.util.List;

/**
 * 分页结果: the page information and the records of that page.
 */
public class SimplePage<T> {

    private PageInfo pageInfo;

    /**
     * Only the records of the current page, not all totalRecord records.
     */
    private List<T> list;

    public SimplePage(PageInfo pageInfo, List<T> list) {
        this.pageInfo = pageInfo;
        this.list = list;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<T> getList() {
        return list;
    }
}
