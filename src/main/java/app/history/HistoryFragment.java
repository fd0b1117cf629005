/*
 * Shows browsing history from the visited_pages table as a list, newest first by the time column,
 * and lets the user filter by title, open, copy or delete a link, or clear everything.
 * onCreateView builds the view once, caches it in rootview and loads all rows into entries.
 * performSearch replaces entries, and the delete actions change it in place. The adapter reads
 * entries directly, so each change to it must be followed by an adapter notification.
 * updateEmptyState switches between the empty message and the search bar plus list, and going back
 * shows the browser again and removes this fragment.
 */
package app.history;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvafen.snaptubsoupratooz.MainActivity;
import com.norvafen.snaptubsoupratooz.R;
import com.norvafen.snaptubsoupratooz.VDApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HistoryFragment extends BaseFragment implements MainActivity.HomeNavigator {
    /**
     * Set in onCreateView; performSearch and the delete handlers rely on that call having run
     * first.
     */
    public HistoryDatabase historyDatabase;
    public EditText searchInput;
    public RecyclerView historyList;
    /**
     * Backing list for the adapter, ordered newest first; performSearch puts a new list object
     * here rather than editing this one.
     */
    public List<HistoryEntry> entries;
    /**
     * Cached layout, kept across onCreateView calls so views and listeners are built only once per
     * fragment instance.
     */
    public View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Only the first call inflates and wires everything; later calls return the same rootview
        // without reloading rows from the database.
        if (rootview == null) {
            if (getMainActivity() == null) {
                throw null;
            }
            // Registers this fragment on the app instance as its backHandler; onBack below is this
            // class's HomeNavigator method.
            VDApp.instance.backHandler = this;

            rootview = inflater.inflate(R.layout.history, container, false);
            a.a.b.b.a_2.b0(getContext(), new SdkInitListener(this));
            new c.b.b.b.a.d_2.a_2().a();
            searchInput = rootview.findViewById(R.id.historySearchText);
            final ImageView searchIcon = rootview.findViewById(R.id.historySearchIcon);
            historyList = rootview.findViewById(R.id.rvHistoryList);
            ImageView btn_delete_history = rootview.findViewById(R.id.btn_delete_history);
            // Constructing the helper opens the writable database at once through its field
            // initializer.
            historyDatabase = new HistoryDatabase(getActivity());
            // Unfiltered load ordered by time descending; time is a TEXT column, so rows sort by
            // string comparison of the stored values.
            Cursor dadoscursor = historyDatabase.bancodedados.query("visited_pages", new String[]{"title", "link"}, null, null, null, null, "time DESC");
            ArrayList<HistoryEntry> arrayList = new ArrayList<>();
            while (dadoscursor.moveToNext()) {
                HistoryEntry visitedLink = new HistoryEntry();
                visitedLink.title = dadoscursor.getString(dadoscursor.getColumnIndex("title"));
                visitedLink.link = dadoscursor.getString(dadoscursor.getColumnIndex("link"));
                arrayList.add(visitedLink);
            }
            dadoscursor.close();
            entries = arrayList;
            // The adapter holds no copy of the rows, so it sees whatever list entries points to
            // when it counts and binds.
            historyList.setAdapter(new HistoryAdapter());
            historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
            btn_delete_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empties the table and the in-memory list together, then redraws the list and
                    // switches to the empty message.
                    historyDatabase.bancodedados.execSQL("DELETE FROM visited_pages");
                    entries.clear();
                    Objects.requireNonNull(historyList.getAdapter()).notifyDataSetChanged();
                    updateEmptyState();
                }
            });
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSearch(HistoryFragment.this);
                }
            });
            final ImageView cancelButton = rootview.findViewById(R.id.history_search_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text before searching runs the query with the pattern "%%",
                    // which matches every non-null title and so brings back the full list.
                    searchInput.getText().clear();
                    performSearch(HistoryFragment.this);
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // The cancel button shows only when the text has a non-blank character; for
                    // example "  " hides it and "a" shows it.
                    cancelButton.setVisibility(charSequence.toString().trim().length() == 0 ? View.GONE : View.VISIBLE);
                }
            });

            // Any editor action, such as the keyboard's search or done key, runs the search;
            // returning false lets the default handling run as well.
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    performSearch(HistoryFragment.this);
                    return false;
                }
            });
            // Sets the first visibility state from the rows just loaded.
            updateEmptyState();
        }
        return rootview;
    }

    @Override
    public void onBack() {
        getMainActivity().browserFragment.showBrowser();
        FragmentManager supportFragmentManager = getFragmentManager();
        if (supportFragmentManager == null) {
            throw null;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    /**
     * Static and takes the fragment as an argument. It does nothing when the activity has no
     * focused view; otherwise it hides the keyboard, reruns the query with the typed text and
     * swaps in the results.
     */
    public static void performSearch(HistoryFragment fragment) {
        if (Objects.requireNonNull(fragment.getActivity()).getCurrentFocus() != null) {
            Activity activity = fragment.getActivity();
            IBinder windowToken = Objects.requireNonNull(fragment.getActivity().getCurrentFocus()).getWindowToken();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
            // The text is wrapped in % on both sides and bound as a parameter, so "tube" matches a
            // title such as "My tube list"; a % or _ typed by the user still acts as a LIKE
            // wildcard, and SQLite's LIKE ignores case for ASCII letters.
            Cursor dadoscursor = fragment.historyDatabase.bancodedados.query("visited_pages", new String[]{"title", "link"}, "title LIKE ?", new String[]{"%" + fragment.searchInput.getText().toString() + "%"}, null, null, "time DESC");
            ArrayList<HistoryEntry> arrayList = new ArrayList<>();
            while (dadoscursor.moveToNext()) {
                HistoryEntry visitedLink = new HistoryEntry();
                visitedLink.title = dadoscursor.getString(dadoscursor.getColumnIndex("title"));
                visitedLink.link = dadoscursor.getString(dadoscursor.getColumnIndex("link"));
                arrayList.add(visitedLink);
            }
            dadoscursor.close();
            // updateEmptyState is not called here, so an empty result keeps the search bar visible
            // with a blank list and the user can still change or clear the search.
            fragment.entries = arrayList;
            Objects.requireNonNull(fragment.historyList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Empty means entries has no rows, whether the table was empty or was just cleared. The hidden
     * views are set INVISIBLE rather than GONE, so they keep their layout space.
     */
    public final void updateEmptyState() {
        if (entries.isEmpty()) {
            rootview.findViewById(R.id.llNoHistory).setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.historySearchBar).setVisibility(View.INVISIBLE);
            rootview.findViewById(R.id.llShowHistory).setVisibility(View.INVISIBLE);
        } else {
            rootview.findViewById(R.id.llNoHistory).setVisibility(View.INVISIBLE);
            rootview.findViewById(R.id.historySearchBar).setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.llShowHistory).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no data of its own; counts and binds read the outer fragment's entries each time, so it
     * shows the current list only once it has been notified.
     */
    public class HistoryAdapter extends RecyclerView.Adapter {
        public HistoryAdapter() {
        }

        @Override
        public int getItemCount() {
            return HistoryFragment.this.entries.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder creates only HistoryViewHolder instances.
            HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
            HistoryEntry entry = HistoryFragment.this.entries.get(i);
            holder.titleView.setText(entry.title);
            holder.subtitleView.setText(entry.link);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the RecyclerView as parent for layout params but not attached,
            // because the RecyclerView attaches rows itself.
            return new HistoryViewHolder(LayoutInflater.from(HistoryFragment.this.getActivity()).inflate(R.layout.history_item, viewGroup, false));
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView subtitleView;

            /**
             * Listeners are set once per holder and look up their entry at click time, because a
             * holder is reused for different rows while scrolling.
             */
            public HistoryViewHolder(final View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.row_history_title);
                subtitleView = itemView.findViewById(R.id.row_history_subtitle);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The browser is shown before the link is loaded into it.
                        HistoryFragment.this.getMainActivity().browserFragment.showBrowser();
                        // getAdapterPosition() is read at click time, so the link matches the row's current
                        // position after removals.
                        HistoryFragment.this.getMainActivity().browserFragment.openUrl(adapter().fragment().entries.get(getAdapterPosition()).link);
                    }
                });
                itemView.findViewById(R.id.row_history_menu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is anchored on the row's tapped menu icon.
                        PopupMenu popupMenu = new PopupMenu(Objects.requireNonNull(HistoryFragment.this.getActivity()), view);
                        popupMenu.getMenuInflater().inflate(R.menu.history_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int itemId = menuItem.getItemId();
                                if (itemId == R.id.history_delete) {
                                    // Deletes every stored row with this link, not just this
                                    // visit, while only this row's entry leaves the list; other
                                    // rows with the same link stay shown until the list is
                                    // reloaded.
                                    historyDatabase.bancodedados.delete("visited_pages", "link = ?", new String[]{entries.get(getAdapterPosition()).link});
                                    HistoryViewHolder.this.adapter().fragment().entries.remove(getAdapterPosition());
                                    HistoryViewHolder.this.adapter().notifyItemRemoved(getAdapterPosition());
                                    // Switches to the empty view when this was the last entry.
                                    HistoryFragment.this.updateEmptyState();
                                    return true;
                                } else if (itemId == R.id.history_open) {
                                    HistoryFragment.this.getMainActivity().browserFragment.showBrowser();
                                    HistoryFragment.this.getMainActivity().browserFragment.openUrl(HistoryViewHolder.this.adapter().fragment().entries.get(getAdapterPosition()).link);
                                    return true;
                                } else if (itemId != R.id.history_copy) {
                                    return onMenuItemClick(menuItem);
                                } else {
                                    // Copy shows a confirmation toast and puts the link on the
                                    // clipboard as plain text labelled "Copied URL".
                                    Toast.makeText(HistoryFragment.this.getActivity(), HistoryFragment.this.getString(R.string.copy_msg), Toast.LENGTH_SHORT).show();
                                    ((ClipboardManager) HistoryFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Copied URL", adapter().fragment().entries.get(getAdapterPosition()).link));
                                    return true;
                                }
                            }
                        });
                        popupMenu.show();
                    }
                });
            }

            /**
             * Lets the listeners reach the enclosing adapter, and through fragment() the entries
             * list.
             */
            final HistoryAdapter adapter() {
                return HistoryAdapter.this;
            }
        }

        /**
         * Returns the enclosing fragment, which owns entries and the database.
         */
        final HistoryFragment fragment() {
            return HistoryFragment.this;
        }
    }
}
