/*
 * Profile of the signed-in account, which UserManager stores as JSON and reads back. It supplies
 * the account id and name to the merchant profile and to SystemUserModule. Numeric fields start at
 * -1, which is what a field that was never set reports.
 */
package com.dianping.kmmhd.base.login;

public class UserInfo {

    /**
     * Possible accountType values; no constant is defined for 4.
     */
    public static final int ACCOUNT_TYPE_STAFF = 1;
    public static final int ACCOUNT_TYPE_MANAGER = 2;
    public static final int ACCOUNT_TYPE_ADMIN = 3;
    public static final int ACCOUNT_TYPE_OWNER = 5;

    private int accountType = -1;
    private int roleId = -1;
    private int employeeId = -1;
    private int businessType = -1;
    private String userAccountName;
    private int userAccountId = -1;
    private String roleName;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }


    public String getUserAccountName() {
        return userAccountName;
    }

    public void setUserAccountName(String userAccountName) {
        this.userAccountName = userAccountName;
    }

    public int getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(int userAccountId) {
        this.userAccountId = userAccountId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * True only when businessType is exactly 2, so the unset value -1 gives false.
     */
    public boolean isMerchantBusiness() {
        return businessType == 2;
    }
}
