package com.lormevio.data;

/**
 * Paging state of a list: the page held now (first page is 1), the page size, and the totals the
 * server reported. Until a reply arrives the totals are 0, so no further page is offered.
 */
public class PageInfo {

	private int currentPage = 1;
	private int pageSize = 10;
	private int totalPages = 0;
	private int totalRecords = 0;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
}
