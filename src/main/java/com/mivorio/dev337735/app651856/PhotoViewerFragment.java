/*
 * Each fragment is one viewer page: it inflates the page layout, fills title and caption from its
 * arguments, and loads the photo through an ImageLoader. The captions' visibility is kept in the
 * arguments bundle as well as on the view, so a page whose view is built later shows the last
 * chosen state. setCaptionsVisible may be called before the view exists; it then only records the
 * choice.
 */
package com.mivorio.dev337735.app651856;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * One page of the viewer: the asset photo with its title and caption, which show or hide.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;
    private View captionsView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        // Pages must be created through newInstance, which always sets the arguments read here.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionsView = view.findViewById(R.id.captions);
        captionsView.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        // A page that the pager restores after recreation comes without the viewer's loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.with(getActivity());
        }
        // The path is relative to the assets folder; ImageLoader adds the android_asset prefix.
        imageLoader.load(args.getString(ARG_PATH), view.findViewById(R.id.photo));
        // The viewer's context menu (wallpaper, share) opens on a long press of the page.
        registerForContextMenu(view);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean fade) {
        // Recorded before the view checks, so the choice survives even when there is no view yet,
        // and a view created later starts in this state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Returns when there is no view or it already matches, so a repeated call neither changes
        // the view nor fades it again.
        if (captionsView == null || (captionsView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        captionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (fade) {
            // Showing fades alpha from 0 to 1 and hiding from 1 to 0, over the platform's short
            // animation time.
            AlphaAnimation fadeAnimation = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fadeAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionsView.startAnimation(fadeAnimation);
        }
    }
}
