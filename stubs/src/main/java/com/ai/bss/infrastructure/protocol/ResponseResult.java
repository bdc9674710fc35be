// 替身：厂商共享库 com.ai.bss.infrastructure 的 ResponseResult，无仓库提供，只含本项目调用的成员
package com.ai.bss.infrastructure.protocol;

public class ResponseResult {

    private boolean success;

    private Object data;

    public static ResponseResult sucess(Object data) {
        ResponseResult result = new ResponseResult();
        result.setSuccess(true);
        result.setData(data);
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
