// Stands in for the form platform: how an operation ended.
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {
    private final boolean success;
    private final List<IOperateInfo> errors;

    public OperationResult(boolean success, List<IOperateInfo> errors) {
        this.success = success;
        this.errors = errors;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return errors;
    }
}
