/*
 * Shapes the main screen's answer: a status and, when bound, one T holding the person, the count
 * table, a name-to-address map of links, and the news and internal mail lists. Every getter
 * returns the held object itself, so a caller's changes to a list or map show in this object. No
 * field has a setter; any an answer leaves out stays null, or 0 and false for the primitives.
 */
package com.example.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Main screen data. status 1: the phone is bound and t holds the member's data; otherwise t is
 * absent.
 */
public class MenuData {
    /**
     * An answer with no status keeps the int default 0, which is not the bound value 1.
     */
    private int status;
    private T t;

    public int getStatus() {
        return status;
    }
    public T getT() {
        return t;
    }

    public static class T {
        /**
         * Uses WebviewBean's person type, so both answers hold the member in one shape.
         */
        private WebviewBean.T.Person person;
        private CountDetail countDetail;
        private Map<String, String> link;//名称 -> 地址
        private NewsInfoBean newsInfo;
        /**
         * Unlike CountDetail, the news and mail beans are Serializable so they can go to fragments
         * through arguments.
         */
        private MessageInfoBean messageInfo;

        public WebviewBean.T.Person getPerson() {
            return person;
        }
        public CountDetail getCountDetail() {
            return countDetail;
        }
        public Map<String, String> getLink() {
            return link;
        }
        public NewsInfoBean getNewsInfo() {
            return newsInfo;
        }
        public MessageInfoBean getMessageInfo() {
            return messageInfo;
        }

        /**
         * Each count is a list of two strings: [number, link].
         */
        public static class CountDetail {
            /**
             * Each list is read by position, so a caller taking both entries needs two of them; a
             * count the answer omits is null, not empty.
             */
            private List<String> publicPropertyCount;//公盘
            private List<String> privyPropertyCount;//私盘
            private List<String> specialPropertyCount;//特盘
            private List<String> closedPropertyCount;//封盘
            private List<String> dutyPropertyCount;//责任盘
            private List<String> publicCustomerCount;//公客
            private List<String> privyCustomerCount;//私客
            private List<String> transactionCount;//交易中

            public List<String> getPublicPropertyCount() {
                return publicPropertyCount;
            }
            public List<String> getPrivyPropertyCount() {
                return privyPropertyCount;
            }
            public List<String> getSpecialPropertyCount() {
                return specialPropertyCount;
            }
            public List<String> getClosedPropertyCount() {
                return closedPropertyCount;
            }
            public List<String> getDutyPropertyCount() {
                return dutyPropertyCount;
            }
            public List<String> getPublicCustomerCount() {
                return publicCustomerCount;
            }
            public List<String> getPrivyCustomerCount() {
                return privyCustomerCount;
            }
            public List<String> getTransactionCount() {
                return transactionCount;
            }
        }

        /**
         * 新闻公告. Serializable: it travels in the fragment's arguments.
         */
        public static class NewsInfoBean implements Serializable {
            private List<ResultListBeanX> resultList;

            public List<ResultListBeanX> getResultList() {
                return resultList;
            }

            /**
             * Must also be Serializable: writing the outer bean writes every element of
             * resultList, and a non-serializable element makes that throw
             * NotSerializableException.
             */
            public static class ResultListBeanX implements Serializable {
                private String newsId;
                private String newsCategoryName;
                private String title;
                /**
                 * Defaults to false when the answer leaves it out.
                 */
                private boolean read;

                public String getNewsId() {
                    return newsId;
                }
                public String getNewsCategoryName() {
                    return newsCategoryName;
                }
                public String getTitle() {
                    return title;
                }
                public boolean isRead() {
                    return read;
                }
            }
        }

        /**
         * 内部邮件. Serializable: it travels in the fragment's arguments.
         */
        public static class MessageInfoBean implements Serializable {
            private List<ResultListBean> resultList;

            public List<ResultListBean> getResultList() {
                return resultList;
            }

            /**
             * Serializable for the same reason as the news entries: the whole list is written with
             * the outer bean.
             */
            public static class ResultListBean implements Serializable {
                private String messageId;
                private String messageType;
                private String title;
                private boolean read;

                public String getMessageId() {
                    return messageId;
                }
                public String getMessageType() {
                    return messageType;
                }
                public String getTitle() {
                    return title;
                }
                public boolean isRead() {
                    return read;
                }
            }
        }
    }
}
