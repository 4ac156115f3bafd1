package com.lanrelio.frame.core.model.vo;

/**
 * 分页信息. Pages are numbered from 1; a page size of 0 or less puts every record on one page.
 */
public class PageInfo {

    private int totalRecord;

    private int pageSize;

    private int totalPage;

    private int pageNum;

    private int startRecord;

    public PageInfo(int totalRecord, Integer pageSize) {
        this.totalRecord = totalRecord;
        // A null page size becomes 0, which puts every record on one page.
        this.pageSize = pageSize == null ? 0 : pageSize;
    }

    /**
     * Sets the current page, kept between 1 and the last page, and the first record of it.
     */
    public void refresh(Integer pageNum) {
        // Ceiling division: 25 records at size 10 give 3 pages, and 0 records give 0 pages.
        totalPage = pageSize > 0 ? (totalRecord + pageSize - 1) / pageSize : 1;
        // Example: page 5 of 3 becomes 3, page 0 becomes 1, and with 0 pages page 1 is used.
        this.pageNum = Math.max(1, Math.min(pageNum == null ? 1 : pageNum, Math.max(totalPage, 1)));
        // Zero-based offset: page 3 at size 10 starts at record 20. A size of 0 always gives 0.
        startRecord = (this.pageNum - 1) * pageSize;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getStartRecord() {
        return startRecord;
    }
}
