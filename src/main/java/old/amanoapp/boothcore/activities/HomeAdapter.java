package old.amanoapp.boothcore.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import old.amanoapp.app.activities.mResultActivity;
import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.boothcore.model.PhotoItem;
import old.amanoapp.boothcore.utils.AppPreferences;
import old.amanoapp.boothcore.utils.StorageUtils;
import old.amanoapp.boothcore.views.PhotoThumbnailView;

class HomeAdapter extends BaseAdapter implements View.OnClickListener {

    final HomeActivity activity;

    private PhotoItem currentItem;
    private ArrayList<PhotoItem> items;
    private PhotoItem clickedItem;
    private Context context;
    private Paint paint;

    public HomeAdapter(HomeActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.paint = new Paint();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PhotoItem getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoThumbnailView currentView;

        if (convertView == null) {
            currentView = new PhotoThumbnailView(context, paint, activity.screenWidth, activity.screenHeight);
        } else {
            currentView = (PhotoThumbnailView) convertView;
        }

        currentItem = getItemAt(position);
        currentView.setTag(currentItem);
        currentView.setOnClickListener(this);

        if (currentItem.getBitmap() == null) {
            try {
                if (currentItem.isRendered()) {
                    currentItem.setBitmap(StorageUtils.loadBitmap(AppFiles.boothDir + currentItem.getId() + "_r.jpg"));
                } else {
                    currentItem.setBitmap(StorageUtils.loadBitmap(AppFiles.boothDir + currentItem.getId() + "_o.jpg"));
                }
            } catch (ExternalStorageReaderException ignored) { }
        }

        currentView.setBitmap(getItemAt(position).getBitmap());

        return currentView;
    }

    public void setItems(ArrayList<PhotoItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        clickedItem = (PhotoItem) view.getTag();

        if (clickedItem == null || clickedItem.getId().equals("-1"))
            return;

        AppPreferences.getInstance(activity.getApplicationContext()).setProcessingTime(clickedItem.getId());
        if (!clickedItem.isRendered())
            AppPreferences.getInstance(activity.getApplicationContext()).setResultStatus("original");
        else
            AppPreferences.getInstance(activity.getApplicationContext()).setResultStatus("rendered");

        Intent intent = new Intent(activity, mResultActivity.class);
        activity.startActivityForResult(intent, 0);
    }

}
