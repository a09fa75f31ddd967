package callbacks;

import com.sellenex.codefellow.hms_models.MyRecentCodef;

import java.util.ArrayList;

/** What RecentCodefWrapperHms reports about the Cloud DB zone and its recent codefs. */
public interface RecentCodefCallback {
    void onRecentCodefsListReceived(ArrayList<MyRecentCodef> recentCodefs);

    void onRecentCodefListError(String error);

    void onRecentCCloudDBReadyToGo(String message);

    void onRecentCCloudCodefDBError(String error);
}
