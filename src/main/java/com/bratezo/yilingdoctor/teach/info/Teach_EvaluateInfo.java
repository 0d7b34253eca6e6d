/*
 * Models a response with a message, an int status and a data block that wraps a list of
 * EvaluateNumListEntity entries. Each entry carries its own strings and dates plus page, rows,
 * order and sort values and a nested pager object with index and count fields. All three nested
 * types are static, so they can be created without an enclosing instance. Every accessor only
 * stores or returns its field; nothing fills the list, computes paging values or relates status to
 * message.
 */
package com.bratezo.yilingdoctor.teach.info;

import java.util.List;

public class Teach_EvaluateInfo {
    private String message;
    private DataEntity data;
    /**
     * status is an int and reads 0 when not set, while message and data read null.
     */
    private int status;
    public void setMessage(String message) {
        this.message = message;
    }
    public void setData(DataEntity data) {
        this.data = data;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getMessage() {
        return message;
    }
    /**
     * Returns null until setData runs, so callers must check it before reading the list.
     */
    public DataEntity getData() {
        return data;
    }
    /**
     * Returns the stored int as set; nothing here maps it to success or failure.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Static, so it can be created on its own; its only state is the entry list.
     */
    public static class DataEntity {
        private List<EvaluateNumListEntity> evaluateNumList;
        public void setEvaluateNumList(List<EvaluateNumListEntity> evaluateNumList) {
            this.evaluateNumList = evaluateNumList;
        }
        /**
         * Returns the same list reference passed to the setter, so changes made through it show up
         * in this object; it is null until set.
         */
        public List<EvaluateNumListEntity> getEvaluateNumList() {
            return evaluateNumList;
        }

        /**
         * Static and nested two levels deep; each instance is one list entry holding member,
         * technician and content strings, two long dates and paging fields.
         */
        public static class EvaluateNumListEntity {
            private String code;
            /**
             * createDate and updateDate are long, so an unset date reads as 0; nothing here
             * converts them to a date type.
             */
            private long createDate;
            private long updateDate;
            private String memName;
            private String evaluateLevel;
            private String technicianId;
            private String memPhoto;
            private String appendContent;
            private String serviceName;
            private String evaluateContent;
            /**
             * page and rows are ints that default to 0 and are kept apart from the pager object,
             * which is null until setPager runs; nothing copies values between them.
             */
            private int page;
            private PagerEntity pager;
            private int rows;
            /**
             * order and sort are Object, so any type can be stored, and getOrder and getSort
             * return it uncast for the caller to check.
             */
            private Object order;
            private Object sort;
            public void setCode(String code) {
                this.code = code;
            }
            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }
            public void setUpdateDate(long updateDate) {
                this.updateDate = updateDate;
            }
            public void setMemName(String memName) {
                this.memName = memName;
            }
            public void setEvaluateLevel(String evaluateLevel) {
                this.evaluateLevel = evaluateLevel;
            }
            public void setTechnicianId(String technicianId) {
                this.technicianId = technicianId;
            }
            public void setMemPhoto(String memPhoto) {
                this.memPhoto = memPhoto;
            }
            public void setAppendContent(String appendContent) {
                this.appendContent = appendContent;
            }
            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }
            public void setEvaluateContent(String evaluateContent) {
                this.evaluateContent = evaluateContent;
            }
            public void setPage(int page) {
                this.page = page;
            }
            public void setPager(PagerEntity pager) {
                this.pager = pager;
            }
            public void setRows(int rows) {
                this.rows = rows;
            }
            public void setOrder(Object order) {
                this.order = order;
            }
            public void setSort(Object sort) {
                this.sort = sort;
            }
            public String getCode() {
                return code;
            }
            public long getCreateDate() {
                return createDate;
            }
            public long getUpdateDate() {
                return updateDate;
            }
            public String getMemName() {
                return memName;
            }
            public String getEvaluateLevel() {
                return evaluateLevel;
            }
            public String getTechnicianId() {
                return technicianId;
            }
            public String getMemPhoto() {
                return memPhoto;
            }
            public String getAppendContent() {
                return appendContent;
            }
            public String getServiceName() {
                return serviceName;
            }
            public String getEvaluateContent() {
                return evaluateContent;
            }
            public int getPage() {
                return page;
            }
            /**
             * Returns null when setPager was never called, so check it before reading the pager's
             * fields.
             */
            public PagerEntity getPager() {
                return pager;
            }
            public int getRows() {
                return rows;
            }
            public Object getOrder() {
                return order;
            }
            public Object getSort() {
                return sort;
            }

            /**
             * Holds paging numbers and query text; each field is set on its own, so nothing keeps
             * endIndex, startIndex and length in step or derives pageCount from rowCount and
             * pageSize.
             */
            public static class PagerEntity {
                private int length;
                private int endIndex;
                /**
                 * mysqlQueryCondition and orderCondition are plain strings; nothing here builds or
                 * checks them.
                 */
                private String mysqlQueryCondition;
                private String orderCondition;
                /**
                 * orderDirection is a boolean, so its getter is isOrderDirection under JavaBeans
                 * naming; the class gives true and false no meaning of its own.
                 */
                private boolean orderDirection;
                private int startIndex;
                private String orderField;
                private int pageCount;
                private int pageId;
                private int pageOffset;
                private int pageSize;
                private int pageTail;
                /**
                 * Every int field reads 0 until set, so a pager with rowCount 0 and pageSize 0
                 * looks the same as one that was never filled.
                 */
                private int rowCount;

                /**
                 * The indexs list is stored and returned by reference and is null until setIndexs
                 * runs.
                 */
                private List<Integer> indexs;
                public void setLength(int length) {
                    this.length = length;
                }
                public void setEndIndex(int endIndex) {
                    this.endIndex = endIndex;
                }
                public void setMysqlQueryCondition(String mysqlQueryCondition) {
                    this.mysqlQueryCondition = mysqlQueryCondition;
                }
                public void setOrderCondition(String orderCondition) {
                    this.orderCondition = orderCondition;
                }
                public void setOrderDirection(boolean orderDirection) {
                    this.orderDirection = orderDirection;
                }
                public void setStartIndex(int startIndex) {
                    this.startIndex = startIndex;
                }
                public void setOrderField(String orderField) {
                    this.orderField = orderField;
                }
                public void setPageCount(int pageCount) {
                    this.pageCount = pageCount;
                }
                public void setPageId(int pageId) {
                    this.pageId = pageId;
                }
                public void setPageOffset(int pageOffset) {
                    this.pageOffset = pageOffset;
                }
                public void setPageSize(int pageSize) {
                    this.pageSize = pageSize;
                }
                public void setPageTail(int pageTail) {
                    this.pageTail = pageTail;
                }
                public void setRowCount(int rowCount) {
                    this.rowCount = rowCount;
                }
                public void setIndexs(List<Integer> indexs) {
                    this.indexs = indexs;
                }
                /**
                 * length is separate from pageSize and from the size of indexs; the getter returns
                 * only what setLength stored.
                 */
                public int getLength() {
                    return length;
                }
                public int getEndIndex() {
                    return endIndex;
                }
                public String getMysqlQueryCondition() {
                    return mysqlQueryCondition;
                }
                public String getOrderCondition() {
                    return orderCondition;
                }
                public boolean isOrderDirection() {
                    return orderDirection;
                }
                public int getStartIndex() {
                    return startIndex;
                }
                public String getOrderField() {
                    return orderField;
                }
                public int getPageCount() {
                    return pageCount;
                }
                public int getPageId() {
                    return pageId;
                }
                public int getPageOffset() {
                    return pageOffset;
                }
                public int getPageSize() {
                    return pageSize;
                }
                public int getPageTail() {
                    return pageTail;
                }
                public int getRowCount() {
                    return rowCount;
                }
                public List<Integer> getIndexs() {
                    return indexs;
                }
            }
        }
    }
}
