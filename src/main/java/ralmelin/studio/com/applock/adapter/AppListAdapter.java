package ralmelin.studio.com.applock.adapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;
import ralmelin.studio.com.applock.model.AppInfo;
// SKELETON
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    public AppListAdapter(List<AppInfo> list, Context context) {}
    public void setFilter(List<AppInfo> list) {}
    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return new ViewHolder(new View(parent.getContext())); }
    @Override public void onBindViewHolder(ViewHolder holder, int position) {}
    @Override public int getItemCount() { return 0; }
    static class ViewHolder extends RecyclerView.ViewHolder { ViewHolder(View v) { super(v); } }
}
