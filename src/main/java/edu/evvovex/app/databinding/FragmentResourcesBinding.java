/*
 * Binds the resources screen's layout: a swipe-to-refresh root holding a scroll view, the resource
 * list, an empty-state block and four included sections. Each included section gets its own nested
 * binding, built from the view found under the include's id, so its children are looked up only
 * inside that subtree. inflate builds the whole tree once, and the constructor resolves every
 * field straight away, so nothing is looked up again later.
 */
package edu.evvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import co.april2019.tec.R;

/** The views of fragment_resources and of the layouts it includes, as view binding generates them. */
public final class FragmentResourcesBinding implements ViewBinding {
    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final NestedScrollView nestedScrollView;
    public final RecyclerView rvResources;
    public final LinearLayout llNoResources;
    public final TextView tvEmptyMsg;
    public final TextView tvEmptySubMsg;
    /**
     * These four fields are bindings rather than views; each one's getRoot gives the included view
     * itself.
     */
    public final Section layoutSection;
    public final Header layoutHeader;
    public final CommonSearchView llCommonSearchView;
    public final HelpVideos llHelpVideos;

    private FragmentResourcesBinding(SwipeRefreshLayout root) {
        // The root and swipeRefreshLayout are the same object, so refreshing can be driven through
        // either field.
        rootView = swipeRefreshLayout = root;
        nestedScrollView = root.findViewById(R.id.nested_scroll_view);
        rvResources = root.findViewById(R.id.rv_resources);
        llNoResources = root.findViewById(R.id.ll_no_resources);
        tvEmptyMsg = root.findViewById(R.id.tv_empty_msg);
        tvEmptySubMsg = root.findViewById(R.id.tv_empty_sub_msg);
        // The include's id finds the included layout's root, and the nested binding searches only
        // below it, so the same child id in two includes cannot clash.
        layoutSection = new Section(root.findViewById(R.id.layout_section));
        layoutHeader = new Header(root.findViewById(R.id.layout_header));
        llCommonSearchView = new CommonSearchView(root.findViewById(R.id.ll_common_search_view));
        llHelpVideos = new HelpVideos(root.findViewById(R.id.ll_help_videos));
    }

    /**
     * Narrows ViewBinding's View to SwipeRefreshLayout, so callers get the refresh methods without
     * a cast.
     */
    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    public static FragmentResourcesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // the cast below needs; the parent still supplies the layout params.
        View root = inflater.inflate(R.layout.fragment_resources, parent, false);
        // With attachToParent true, parent must not be null, or addView throws here.
        if (attachToParent) parent.addView(root);
        // The cast holds only while fragment_resources has a SwipeRefreshLayout at its root; any
        // other root throws ClassCastException.
        return new FragmentResourcesBinding((SwipeRefreshLayout) root);
    }

    /** layout_resources_section: the totals, the filter and the sort. */
    public static final class Section implements ViewBinding {
        private final View rootView;
        public final LinearLayout banner;
        public final TextView tvTotal;
        public final LinearLayout llFilter;
        public final ImageView ivFilter;
        public final LinearLayout llSort;
        public final TextView tvSort;

        /**
         * Built only by the outer binding's constructor, from the included view it found; the same
         * holds for the other three nested bindings.
         */
        Section(View root) {
            rootView = root;
            banner = root.findViewById(R.id.banner);
            tvTotal = root.findViewById(R.id.tv_total);
            llFilter = root.findViewById(R.id.ll_filter);
            ivFilter = root.findViewById(R.id.iv_filter);
            llSort = root.findViewById(R.id.ll_sort);
            tvSort = root.findViewById(R.id.tv_sort);
        }

        @Override
        public View getRoot() {
            return rootView;
        }
    }

    /** layout_resources_header: who sees the resources, and the add button. */
    public static final class Header implements ViewBinding {
        private final View rootView;
        public final LinearLayout llItemAnnouncementsHeader;
        public final TextView tvInfo;
        public final Button llAdd;

        Header(View root) {
            rootView = root;
            llItemAnnouncementsHeader = root.findViewById(R.id.ll_item_announcements_header);
            tvInfo = root.findViewById(R.id.tv_info);
            llAdd = root.findViewById(R.id.ll_add);
        }

        @Override
        public View getRoot() {
            return rootView;
        }
    }

    /** layout_common_search_view. */
    public static final class CommonSearchView implements ViewBinding {
        private final View rootView;
        public final LinearLayout layoutSearchContainer;
        public final LinearLayout llSearch;
        public final SearchView searchView;
        public final TextView tvSearch;

        CommonSearchView(View root) {
            rootView = root;
            layoutSearchContainer = root.findViewById(R.id.layout_search_container);
            llSearch = root.findViewById(R.id.ll_search);
            searchView = root.findViewById(R.id.search_view);
            tvSearch = root.findViewById(R.id.tv_search);
        }

        @Override
        public View getRoot() {
            return rootView;
        }
    }

    /** layout_help_videos. */
    public static final class HelpVideos implements ViewBinding {
        private final View rootView;
        public final LinearLayout llHelpVideoContainer;
        public final TextView tvHelpVideo;

        HelpVideos(View root) {
            rootView = root;
            llHelpVideoContainer = root.findViewById(R.id.ll_help_video_container);
            tvHelpVideo = root.findViewById(R.id.tv_help_video);
        }

        @Override
        public View getRoot() {
            return rootView;
        }
    }
}
