/*
 * Shows one news entry whose date, image path, title and description come from static AppConstants
 * fields. onCreate configures the process-wide ImageLoader before showNews asks it for the
 * picture. It then reads session values into fields, finds the views and fills them. An entry
 * without an image path hides the image view. Otherwise the path is appended to a fixed server
 * base and the image is loaded asynchronously.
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

public class ViewNews_Details extends AppCompatActivity{

    private ArrayList<Comment> items = new ArrayList<>();

    private ImageView newsImage;
    private TextView dateView , descriptionView , titleView ;

    private String status , userId;
    private UserSessionStore userSession;

    // Trying to Use ImageLoader
    private void configureImageLoader() {
        // The cache is one eighth of the memory class in whole megabytes, using integer division.
        // Example: a 64 MB class gives 8,388,608 bytes, and the LRU cache gets 1,000,000 less,
        // 7,388,608.
        int memoryCacheSize;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
        {
            int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        }
        else
        {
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
     * Must run after the views are found and after configureImageLoader, so the loader has its
     * configuration when displayImage is called.
     */
    public void showNews()
    {

        dateView.setText(AppConstants.newsDate);
        // A null or empty path means the entry has no picture, so the view is removed from the
        // layout.
        if(AppConstants.newsImagePath == null || AppConstants.newsImagePath.equals(""))
        {
            newsImage.setVisibility(View.GONE);
        }

        else
        {
            // The stored path is relative, so it is joined to the server base. The loader fetches
            // the image off the main thread and sets it into newsImage when it arrives.
            ImageLoader.getInstance().displayImage("http://backend.example/" +
                    AppConstants.newsImagePath, newsImage);
        }
        descriptionView.setText(AppConstants.newsDescription);
        titleView.setText(AppConstants.newsTitle);
    }
    /**
     * Reads the saved "status" value and the user_id entry of the stored user details into fields.
     */
    public void loadUserSession()
    {
        userSession = new UserSessionStore(this);

        // get Value of define keyPair
        status = userSession.getSavedValue(this,"status");

        // get user data from session
        userId = userSession.getUserDetails().get("user_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_news__details);
        configureImageLoader();
        loadUserSession();

        // find all id from news view
        newsImage = findViewById(R.id.NewImage);
        dateView = findViewById(R.id.NewsDate);
        descriptionView = findViewById(R.id.NewsDece);
        titleView = findViewById(R.id.newSTitle);
        getSupportActionBar().setTitle("  NEWS DETAILS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showNews();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity and consumes the event. Every other item goes to the
        // superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
