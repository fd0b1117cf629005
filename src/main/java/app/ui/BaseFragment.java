package app.ui;

import androidx.fragment.app.Fragment;

import com.norvafen.snaptubsoupratooz.MainActivity;

public class BaseFragment extends Fragment {

    /**
     * shortcut for getting the activity this fragment is attached to cast to MainActivity class*/
    public MainActivity getMainActivity(){
        // The cast throws ClassCastException if the returned object is not a MainActivity.
        return (MainActivity)h();
    }

}
