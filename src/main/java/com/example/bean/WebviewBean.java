/*
 * Plain data holder for a response envelope: status, message and pageTotal as strings, plus a
 * payload of the nested type T. T groups three static nested classes: CountDetail, whose eight
 * fields each hold a list of strings; Person, with eighteen string fields of identity, department
 * and contact data; and Link, with eleven string fields named in Chinese. Every method only reads
 * or writes one field, so there is no validation, no shared state and no required call order.
 * Every field is null until its setter runs.
 */
package com.example.bean;

import java.util.ArrayList;

public class WebviewBean {
    /**
     * status and message are stored exactly as given and nothing here interprets them, so deciding
     * success or failure is left to whoever reads the bean.
     */
    private String status;
    private T t;
    /**
     * pageTotal is text, not a number; a caller needing a count must parse it, and
     * Integer.parseInt throws NumberFormatException on null or on text like "" or "3.0".
     */
    private String pageTotal;
    private String message;

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Returns the very object passed to setT, not a copy, so changing its contents changes what
     * every holder of this bean sees.
     */
    public T getT() {
        return t;
    }
    public void setT(T t) {
        this.t = t;
    }
    public String getPageTotal() {
        return pageTotal;
    }
    public void setPageTotal(String pageTotal) {
        this.pageTotal = pageTotal;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Being static, T and its three nested classes can be created without an enclosing
     * WebviewBean, each through its implicit no-argument constructor.
     */
    public static class T {
        private CountDetail countDetail;
        private Person person;
        private Link link;
        /**
         * Each accessor name is "get" or "set" followed by the field name unchanged; since these
         * characters have no upper-case form, bean introspection reports property names identical
         * to the field names.
         */
        public static class Link{
            private String 新闻公告列表;
            private String 业绩;
            private String 交易;
            private String 客源;
            private String 新闻公告详情;
            private String 内部邮件列表;
            private String 内部邮件详情;
            private String 房源;
            private String 带看;
            private String 巧房;
            private String 考勤签到;

            public String get新闻公告列表() {
                return 新闻公告列表;
            }

            public void set新闻公告列表(String 新闻公告列表) {
                this.新闻公告列表 = 新闻公告列表;
            }

            public String get业绩() {
                return 业绩;
            }

            public void set业绩(String 业绩) {
                this.业绩 = 业绩;
            }

            public String get交易() {
                return 交易;
            }

            public void set交易(String 交易) {
                this.交易 = 交易;
            }

            public String get客源() {
                return 客源;
            }

            public void set客源(String 客源) {
                this.客源 = 客源;
            }

            public String get新闻公告详情() {
                return 新闻公告详情;
            }

            public void set新闻公告详情(String 新闻公告详情) {
                this.新闻公告详情 = 新闻公告详情;
            }

            public String get内部邮件详情() {
                return 内部邮件详情;
            }

            public void set内部邮件详情(String 内部邮件详情) {
                this.内部邮件详情 = 内部邮件详情;
            }

            public String get房源() {
                return 房源;
            }

            public void set房源(String 房源) {
                this.房源 = 房源;
            }

            public String get带看() {
                return 带看;
            }

            public void set带看(String 带看) {
                this.带看 = 带看;
            }

            public String get巧房() {
                return 巧房;
            }

            public void set巧房(String 巧房) {
                this.巧房 = 巧房;
            }

            public String get内部邮件列表() {
                return 内部邮件列表;
            }

            public void set内部邮件列表(String 内部邮件列表) {
                this.内部邮件列表 = 内部邮件列表;
            }

            public String get考勤签到() {
                return 考勤签到;
            }

            public void set考勤签到(String 考勤签到) {
                this.考勤签到 = 考勤签到;
            }
        }
        /**
         * The fields carry no access modifier, so code in com.example.bean can read or replace
         * them directly without the accessors. The declared type is ArrayList, so the setters
         * accept only ArrayList instances, not other List types.
         */
        public static class CountDetail {
            ArrayList<String> 私客;
            ArrayList<String> 公客;
            ArrayList<String> 私盘;
            ArrayList<String> 封盘;
            ArrayList<String> 公盘;
            ArrayList<String> 特盘;
            ArrayList<String> 责任盘;
            ArrayList<String> 交易中;

            /**
             * Getters here hand back the stored list itself, so adding or removing entries changes
             * this bean; a null result means the list was never set and must be checked before
             * iterating.
             */
            public ArrayList<String> get责任盘() {
                return 责任盘;
            }

            public void set责任盘(ArrayList<String> 责任盘) {
                this.责任盘 = 责任盘;
            }

            public ArrayList<String> get私盘() {
                return 私盘;
            }

            public void set私盘(ArrayList<String> 私盘) {
                this.私盘 = 私盘;
            }

            public ArrayList<String> get特盘() {
                return 特盘;
            }

            public void set特盘(ArrayList<String> 特盘) {
                this.特盘 = 特盘;
            }

            public ArrayList<String> get交易中() {
                return 交易中;
            }

            public void set交易中(ArrayList<String> 交易中) {
                this.交易中 = 交易中;
            }

            public ArrayList<String> get公盘() {
                return 公盘;
            }

            public void set公盘(ArrayList<String> 公盘) {
                this.公盘 = 公盘;
            }

            public ArrayList<String> get私客() {
                return 私客;
            }

            public void set私客(ArrayList<String> 私客) {
                this.私客 = 私客;
            }

            public ArrayList<String> get公客() {
                return 公客;
            }

            public void set公客(ArrayList<String> 公客) {
                this.公客 = 公客;
            }

            public ArrayList<String> get封盘() {
                return 封盘;
            }

            public void set封盘(ArrayList<String> 封盘) {
                this.封盘 = 封盘;
            }
        }

        /**
         * Every field is a String, including values that read like flags or lists, so callers
         * compare text rather than test booleans or iterate collections.
         */
        public static class Person {
            private String employeeId;//用户id
            private String deptName;//用户分店名称
            private String deptUuid;//用户所在分店Uuid
            private String nickname;
            /**
             * A flag kept as text: code checking it must compare against the exact string it was
             * set to, and null means it was never set.
             */
            private String isSetPhoneExt;//是否设置了分机号
            /**
             * One String rather than a list; splitting it into separate ids is left to callers.
             */
            private String childDeptIds;//直属分店id
            private String personalSignature;//个性签名
            private String employeeNo;//员工号
            /**
             * Like isSetPhoneExt, this is a text value rather than a boolean, so callers must
             * handle both null and any unexpected text.
             */
            private String bindStatus;//是否已绑定
            private String photoURLStr;
            private String phoneExt;//员工分机号
            private String email;
            private String address;
            private String cellphone;//员工手机号
            private String name;//员工姓名
            private String positionName;//员工当前职位名称
            private String deptId;//用户当前分店id
            private String employeeUuid;//员工Uuid
            public String getEmployeeId() {
                return employeeId;
            }
            public void setEmployeeId(String employeeId) {
                this.employeeId = employeeId;
            }
            public String getDeptName() {
                return deptName;
            }
            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }
            public String getDeptUuid() {
                return deptUuid;
            }
            public void setDeptUuid(String deptUuid) {
                this.deptUuid = deptUuid;
            }
            public String getNickname() {
                return nickname;
            }
            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
            /**
             * The getter keeps "Is" inside its name, so bean introspection sees a String property
             * called isSetPhoneExt.
             */
            public String getIsSetPhoneExt() {
                return isSetPhoneExt;
            }
            public void setIsSetPhoneExt(String isSetPhoneExt) {
                this.isSetPhoneExt = isSetPhoneExt;
            }
            public String getChildDeptIds() {
                return childDeptIds;
            }
            public void setChildDeptIds(String childDeptIds) {
                this.childDeptIds = childDeptIds;
            }
            public String getPersonalSignature() {
                return personalSignature;
            }
            public void setPersonalSignature(String personalSignature) {
                this.personalSignature = personalSignature;
            }
            public String getEmployeeNo() {
                return employeeNo;
            }
            public void setEmployeeNo(String employeeNo) {
                this.employeeNo = employeeNo;
            }
            public String getBindStatus() {
                return bindStatus;
            }
            public void setBindStatus(String bindStatus) {
                this.bindStatus = bindStatus;
            }
            public String getPhotoURLStr() {
                return photoURLStr;
            }
            public void setPhotoURLStr(String photoURLStr) {
                this.photoURLStr = photoURLStr;
            }
            public String getPhoneExt() {
                return phoneExt;
            }
            public void setPhoneExt(String phoneExt) {
                this.phoneExt = phoneExt;
            }
            public String getEmail() {
                return email;
            }
            public void setEmail(String email) {
                this.email = email;
            }
            public String getAddress() {
                return address;
            }
            public void setAddress(String address) {
                this.address = address;
            }
            public String getCellphone() {
                return cellphone;
            }
            public void setCellphone(String cellphone) {
                this.cellphone = cellphone;
            }
            public String getName() {
                return name;
            }
            public void setName(String name) {
                this.name = name;
            }
            public String getPositionName() {
                return positionName;
            }
            public void setPositionName(String positionName) {
                this.positionName = positionName;
            }
            public String getDeptId() {
                return deptId;
            }
            public void setDeptId(String deptId) {
                this.deptId = deptId;
            }
            public String getEmployeeUuid() {
                return employeeUuid;
            }
            public void setEmployeeUuid(String employeeUuid) {
                this.employeeUuid = employeeUuid;
            }
        }

    }

}
