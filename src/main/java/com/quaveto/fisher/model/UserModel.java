/*
 * Holds a user's number, full name, department and mobile as strings. Two factories build
 * instances: fakeModel fills sample values, and nullModel fills every field with "-1". isNullModel
 * detects that "-1" sentinel.
 */
package com.quaveto.fisher.model;

public class UserModel {
    private String UserNo;
    private String UserFullName;
    private String DeptId;
    private String DeptName;
    private String Mobile;

    /**
     * Builds a model with fixed sample values in all five fields.
     */
    public static UserModel fakeModel(){
        UserModel userModel=new UserModel();
        userModel.setUserNo("100000001");
        userModel.setUserFullName("张三");
        userModel.setDeptId("298");
        userModel.setDeptName("示例单位");
        userModel.setMobile("10000000000");
        return userModel;
    }
    /**
     * Uses "-1" in every field as a sentinel standing for no user, instead of a null reference.
     */
    public static UserModel nullModel(){
      UserModel userModel=new UserModel();
        userModel.setUserNo("-1");
        userModel.setUserFullName("-1");
        userModel.setDeptId("-1");
        userModel.setDeptName("-1");
        userModel.setMobile("-1");
        return userModel;
    }
    /**
     * Checks only UserNo, so a model with UserNo "-1" counts as null whatever its other fields
     * hold. Calling it on a new UserModel whose UserNo was never set throws NullPointerException.
     */
    public boolean isNullModel(){
        return getUserNo().equals("-1");
    }



    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        this.UserNo=userNo;
    }

    public String getUserFullName() {
        return UserFullName;
    }

    public void setUserFullName(String userFullName) {
        this.UserFullName=userFullName;
    }

    public String getDeptId() {
        return DeptId;
    }

    public void setDeptId(String deptId) {
        this.DeptId=deptId;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        this.DeptName=deptName;
    }
}
