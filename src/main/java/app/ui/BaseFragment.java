package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norvafen.snaptubsoupratooz.MainActivity;

public class BaseFragment extends Fragment {

    /**
     * shortcut for getting the activity this fragment is attached to cast to MainActivity class*/
    public MainActivity getMainActivity(){
        // The cast throws ClassCastException if the returned object is not a MainActivity.
        return (MainActivity)getActivity();
    }

    /**
     * Runs the action now when the storage permission is granted, else asks for it and runs the
     * action once it is granted.
     */
    public void withStoragePermission(final Runnable action) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        getMainActivity().permissionHelper = new ActivityCompat.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    action.run();
                }
            }
        };
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

}
