/*
 * Binds a list of TaskInfo items to row_task rows, showing each task's name, its number and its
 * current status.
 */
package com.gallano.siamit.myapplication999;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<TaskInfo> {

    public CustomAdapter(Context context, List<TaskInfo> infos) {
        super(context, R.layout.row_task, infos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one, so only the rows needed on screen get
        // inflated. Passing false for attachToRoot lets the ListView attach the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_task, parent, false);
        }
        TaskInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtNamePea)).setText(info.getNamePea());
        ((TextView) convertView.findViewById(R.id.txtPeaNo)).setText("PEA" + info.getPeaNo());
        ((TextView) convertView.findViewById(R.id.txtCurrentStatus)).setText(info.getCurrentStatus());
        return convertView;
    }
}
