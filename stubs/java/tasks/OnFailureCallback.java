// Stand-in for the HMS task library (com.huawei.hmf.tasks), which no registry serves: failure listener.
package tasks;

public interface OnFailureCallback {
    void onFailure(Exception exception);
}
