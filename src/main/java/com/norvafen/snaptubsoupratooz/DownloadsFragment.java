/*
 * Builds the Downloads tab's list once, in onCreateView: first one row per item of the saved
 * download list, shown as name.extension followed by " (queued)", then one row per entry of
 * DownloadManager's folder. Nothing refreshes the list while it is open.
 */
package com.norvafen.snaptubsoupratooz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.download.DownloadItem;
import app.download.DownloadList;
import app.ui.BaseFragment;

import com.norvafen.snaptubsoupratooz.download_feature.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Downloads tab: the queued downloads, then the files already in the download folder.
 */
public class DownloadsFragment extends BaseFragment implements MainActivity.HomeNavigator {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Becoming the backHandler each time the view is created routes Back here, which returns
        // to the browser.
        VDApp.instance.backHandler = this;
        View rootView = inflater.inflate(R.layout.downloads, container, false);
        List<String> rows = new ArrayList<>();
        for (DownloadItem item : DownloadList.load(getActivity()).downloads) {
            rows.add(item.fileName + "." + item.extension + " (queued)");
        }
        File[] files = DownloadManager.folder(getActivity()).listFiles();
        // listFiles gives null when the folder can't be listed, and then only the queued rows are
        // shown.
        if (files != null) {
            for (File file : files) {
                rows.add(file.getName());
            }
        }
        ((ListView) rootView.findViewById(R.id.downloadsList)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return rootView;
    }

    @Override
    public void onBack() {
        // Shows the browser, which also removes this tab.
        getMainActivity().browserFragment.showBrowser();
    }
}
