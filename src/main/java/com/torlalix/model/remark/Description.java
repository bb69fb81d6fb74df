/*
 * Holds one Remark, which stays null until setRemark is called.
 */
package com.torlalix.model.remark;

public class Description {
    private Remark Remark;

    public Remark getRemark() {
        return Remark;
    }

    public void setRemark(Remark remark) {
        Remark = remark;
    }
}
