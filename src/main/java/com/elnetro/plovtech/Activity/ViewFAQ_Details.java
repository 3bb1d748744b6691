/*
 * Shows one FAQ entry whose title and description are read from static fields of AppConstants,
 * which must be set before this activity starts. onCreate first configures the process-wide
 * ImageLoader instance, then reads the session status and user id into fields. It then finds the
 * views, hides the image and date views that the FAQ content doesn't fill, and writes the text.
 * The up arrow closes the screen.
 */
package com.elnetro.plovtech.Activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.plovtech.R;
import com.elnetro.plovtech.UtilityClass.AppConstants;
import com.elnetro.plovtech.UtilityClass.UserSessionStore;
import com.elnetro.plovtech.model.Comment;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ViewFAQ_Details extends AppCompatActivity {

    private ArrayList<Comment> items = new ArrayList<>();
    private String status, userId;
    private ImageView newsImage;
    private TextView dateView, descriptionView, titleView;
    private UserSessionStore userSession;

    // Trying to Use ImageLoader
    private void configureImageLoader() {
        // The memory cache is one eighth of the app's memory class, in whole megabytes by integer
        // division. A 64 MB class gives 8 MB (8,388,608 bytes), and a 20 MB class gives 2 MB. The
        // LRU cache is 1,000,000 bytes smaller, 7,388,608 in the first case.
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(3)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(new LruMemoryCache(memoryCacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);
    }


    /**
     * Must run after onCreate has found descriptionView and titleView, because it writes straight
     * into them.
     */
    public void showContent() {
        descriptionView.setText(AppConstants.faqDescription);
        titleView.setText(AppConstants.faqTitle);
    }

    /**
     * Reads the saved "status" value and the user_id entry of the stored user details into fields.
     */
    public void loadUserSession() {
        userSession = new UserSessionStore(this);

        // get Value of define keyPair
        status = userSession.getSavedValue(this, "status");

        // get user data from session
        userId = userSession.getUserDetails().get("user_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_faq_details);
        configureImageLoader();
        loadUserSession();

        // find all id from news view
        newsImage = findViewById(R.id.NewImage);
        // Only title and description are filled from AppConstants, so the image and date views are
        // hidden.
        newsImage.setVisibility(View.GONE);
        dateView = findViewById(R.id.NewsDate);
        dateView.setVisibility(View.GONE);
        descriptionView = findViewById(R.id.NewsDece);
        titleView = findViewById(R.id.newSTitle);
        getSupportActionBar().setTitle("  FAQ DETAILS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showContent();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity and consumes the event. Every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
