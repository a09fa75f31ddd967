// Stand-in for the HMS task library (com.huawei.hmf.tasks), which no registry serves: success listener.
package tasks;

public interface OnSuccessCallback<TResult> {
    void onSuccess(TResult result);
}
