/*
 * Lists the files of the statuses folder under external storage and copies a tapped one into
 * DownloadManager's folder. The folder is read inside withStoragePermission, so until that runs,
 * statuses stays empty and the list shows its empty view. The click handler indexes statuses
 * directly, which works because the adapter rows are built from that same array in the same order.
 */
package com.norvafen.snaptubsoupratooz;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.download.DownloadList;
import app.ui.BaseFragment;

import com.norvafen.snaptubsoupratooz.download_feature.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WhatsApp tab: the statuses found on the device; a tap saves a copy into the download folder.
 */
public class WhatsappFragment extends BaseFragment implements MainActivity.HomeNavigator {
    public File[] statuses = new File[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VDApp.instance.backHandler = this;
        View rootView = inflater.inflate(R.layout.whatsapp, container, false);
        final ListView statusList = rootView.findViewById(R.id.statusList);
        statusList.setEmptyView(rootView.findViewById(R.id.noStatuses));
        withStoragePermission(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
                // A missing or unreadable folder makes listFiles return null; using an empty array
                // instead keeps the sort and the click handler working.
                statuses = files == null ? new File[0] : files;
                // File sorts by path, and here the paths differ only by name, so the rows come in
                // name order.
                Arrays.sort(statuses);
                List<String> names = new ArrayList<>();
                for (File status : statuses) {
                    names.add(status.getName());
                }
                statusList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        });
        statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                save(statuses[position]);
            }
        });
        return rootView;
    }

    /** Copies the status into the download folder under a name that is free there. */
    public void save(File status) {
        String name = status.getName();
        int dot = name.lastIndexOf('.');
        // For "abc.jpg" the base is "abc" and the extension "jpg". A name with no dot keeps the
        // whole name as its base and gets an empty extension, so the copy is named that base
        // followed by a dot.
        String extension = dot < 0 ? "" : name.substring(dot + 1);
        File copy = new File(DownloadManager.folder(getActivity()), DownloadList.load(getActivity()).uniqueFileName(dot < 0 ? name : name.substring(0, dot), extension) + "." + extension);
        try {
            // save closes both streams. Any IOException, including FileNotFoundException from
            // opening the source, shows the failure toast instead of the success one.
            DownloadManager.save(new FileInputStream(status), copy);
            Toast.makeText(getActivity(), "Saved " + copy.getName(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Could not save " + name, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBack() {
        // Shows the browser, which also removes this tab.
        getMainActivity().browserFragment.showBrowser();
    }
}
