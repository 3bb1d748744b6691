package com.elnetro.plovtech.UtilityClass;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

/**
 * Values shared between screens: the tapped proverb, news item or FAQ, the proverb being edited,
 * and the lists the adapters attach their scroll listeners to.
 */
public class AppConstants {
    public static String API_KEY = "", API_PASS = "", apiKey = API_KEY, apiPass = API_PASS;

    public static String proverbId = "", proverbCode = "", proverbTitle = "", proverbDate = "",
            proverbSubmitBy = "", proverbAudio = "", proverbQrImage = "", proverbTag1 = "",
            proverbTag2 = "", proverbTag3 = "", proverbTag4 = "", proverbTag5 = "";

    public static String tag1 = "", tag2 = "", tag3 = "", tag4 = "", tag5 = "", proverbDesc = "",
            proverbType = "", proverbCategoryCode = "", proverbSource = "", proverbNote = "",
            proverbExtra = "";

    public static String bannerImagePath = "", bannerLinkUrl = "";

    public static String newsId = "", newsDate = "", newsTitle = "", newsDescription = "",
            newsImagePath = "";

    public static String faqId = "", faqTitle = "", faqDescription = "", faqCode = "", faqUrl = "";

    public static RecyclerView recyclerView, proverbRecyclerView;
    public static ViewPager viewPager;
}
