package online.welvitia.manager.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.q;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.a.f;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.d;
import com.a.a.s;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.welvitia.manager.R;
import online.welvitia.manager.app.AppController;
import online.welvitia.manager.events.ErrorResponseLogger;
import online.welvitia.manager.events.ErrorToastListener;
import online.welvitia.manager.events.EventIdPostRequest;
import online.welvitia.manager.events.EventIdRequest;
import online.welvitia.manager.events.EventListFragment;
import online.welvitia.manager.events.EventTicketRequest;
import online.welvitia.manager.events.FeaturedFragment;
import online.welvitia.manager.events.JsonResponseLogger;
import online.welvitia.manager.events.TicketAvailabilityListener;
import online.welvitia.manager.events.TicketErrorListener;
import online.welvitia.manager.events.ToastResponseListener;
import online.welvitia.manager.events.UpcomingEventsFragment;
import online.welvitia.manager.login.Login;
import online.welvitia.manager.model.Event;
import online.welvitia.manager.model.Ticket;
import online.welvitia.manager.model.UserProfile;
import online.welvitia.manager.dashboard.Selector;
import online.welvitia.manager.utils.AppUtils;
import online.welvitia.manager.utils.BitmapLoader;
import online.welvitia.manager.utils.JsonObjectRequest;
import online.welvitia.manager.utils.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends f implements View.OnClickListener,
        c_2.c_3 {

    public static final String TAG = Home.class.getSimpleName();

    DrawerLayout drawerLayout;
    HomePagerAdapter pagerAdapter;
    ProgressDialog progressDialog;
    private EditText searchField;
    RelativeLayout featuredTab;
    LinearLayout noEventsTab;

    public Event event;
    public Ticket ticket;
    public BigDecimal amount;
    public BigDecimal price;
    public String selectedTitle, selectedSubtitle;

    boolean featuredTabHidden, noEventsTabHidden;

    private BroadcastReceiver notificationReceiver;

    c_2 googleApiClient;

    String authHeader = AppController.getInstance().getDataManager().getUser().apiKey;
    String authHeader2 = AppController.getInstance().getDataManager().getUser().userId;

    public List<PayPalItem> purchasedItems = new ArrayList<>();

    int notificationCount = 0;

    private void showProgressDialog(String msg) {
        if (progressDialog != null) progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void openCreateEvent(){
        if (!AppController.getInstance().getDataManager().getUser()
                .status.equals("2")) {
            Toast.makeText(Home.this,
                    "Please complete profile first before creating an event.",
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Home.this, Profile.class));
        } else {
            Intent intent = new Intent(Home.this, CreateEvent.class);
            intent.putExtra("draft", false);
            startActivity(intent);
        }
    }

    @Override
    public final void a(ConnectionResult connectionResult) {

    }

    public final void setTicketPrice(String price) {
        TextView price_tv = (TextView) findViewById(R.id.textView_ticket_price);
        price_tv.setText(price);
    }

    public final void setLikeIcon(boolean liked) {
        ImageView like_icon = (ImageView) findViewById(R.id.icon_like);
        if (liked) {
            like_icon.setImageResource(R.drawable.icon_heart);
        } else {
            like_icon.setImageResource(R.drawable.icon_heart_outline);
        }
    }

    public final void setWalkInVisible(boolean visible) {
        LinearLayout walk_in = ((LinearLayout) findViewById(R.id.btn_walk_in));
        if (visible) {
            walk_in.setVisibility(View.VISIBLE);
        } else {
            walk_in.setVisibility(View.GONE);
        }
    }

    public final void hideNoEventsTab() {
        if (!noEventsTabHidden) {
            noEventsTab.animate().translationY(noEventsTab.getHeight());
            noEventsTab.setVisibility(View.GONE);
            noEventsTabHidden = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED || requestCode == 1) {
            // 999 means the opened list had nothing to show
            if (resultCode == 999) {
                if (requestCode == 2) {
                    Toast.makeText(Home.this,
                            "No event drafts to show", Toast.LENGTH_SHORT).show();
                } else if (requestCode == 3) {
                    Toast.makeText(Home.this,
                            "You need to create an event first", Toast.LENGTH_SHORT).show();
                } else if (requestCode == 4) {
                    Toast.makeText(Home.this,
                            "You need to add reservations in your event/s first",
                            Toast.LENGTH_LONG).show();
                } else if (requestCode == 5) {
                    Toast.makeText(Home.this,
                            "You have not liked any events", Toast.LENGTH_SHORT).show();
                } else if (requestCode == 6) {
                    Toast.makeText(Home.this,
                            "You have no recent transactions", Toast.LENGTH_SHORT).show();
                } else if (requestCode == 7) {
                    Toast.makeText(Home.this,
                            "You are not registered to any events", Toast.LENGTH_SHORT).show();
                } else if (requestCode == 8) {
                    Toast.makeText(Home.this,
                            "You have not attended any events", Toast.LENGTH_SHORT).show();
                } else if (requestCode == 9) {
                    Toast.makeText(Home.this,
                            "No events found", Toast.LENGTH_SHORT).show();
                }
            }

            // PayPal payment result
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                    if (confirm != null) {
                        try {
                            confirm.a().toString(4);
                            confirm.a.b().toString(4);

                            JSONObject response = confirm.a().getJSONObject("response");

                            final String paymentId = response.getString("id");
                            showProgressDialog("Verifying payment...");

                            new StringBuilder("currency_code: ").append(AppController.getInstance().selectedCurrency).toString();
                            new StringBuilder("amount: ").append(amount.toString()).toString();
                            new StringBuilder("user_id: ").append(authHeader2).toString();
                            new StringBuilder("ticket_id: ").append(ticket.id).toString();
                            new StringBuilder("ticket_price: ").append(ticket.price).toString();
                            new StringBuilder("client_sku: ").append(ticket.sku).toString();
                            new StringBuilder("event_id: ").append(event.id).toString();

                            JsonObjectRequest postTicketPurchase = new JsonObjectRequest(
                                    1, "https://api.example/mobile/admin/v1/verifyTicketPayment",
                                    new com.a.a.n.b_2() {
                                        @Override
                                        public final void a(Object o) {
                                            JSONObject result = (JSONObject) o;
                                            try {
                                                new StringBuilder("onResponse: ").append(result.toString(4));
                                            } catch (JSONException e) {
                                                new StringBuilder("onResponse: ").append(e.getMessage().toString());
                                            }
                                            String message = result.optString("message");
                                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.cancel();
                                        }
                                    },
                                    new com.a.a.n.a_2() {
                                        @Override
                                        public final void a(s error) {
                                            try {
                                                new StringBuilder("onErrorResponse: ").append(error.getMessage());
                                                Toast.makeText(getApplicationContext(), error.getMessage().toString(),
                                                        Toast.LENGTH_SHORT).show();
                                            } catch (Exception e){}
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.cancel();
                                        }
                                    }
                            ) {
                                @Override
                                protected final Map<String, String> c() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("paymentId", paymentId);
                                    params.put("currency_code", AppController.getInstance().selectedCurrency);
                                    params.put("amount", amount.toString());
                                    params.put("ticket_id", ticket.id);
                                    params.put("ticket_price", ticket.price);
                                    params.put("client_sku", ticket.sku);
                                    params.put("event_id", event.id);
                                    params.put("mode", "1");
                                    return params;
                                }

                                @Override
                                public final Map<String, String> a() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("X-Authorization", authHeader);
                                    params.put("X-Authorization2", authHeader2);
                                    return params;
                                }
                            };
                            postTicketPurchase.j = new d(60000, 3);
                            AppController.getInstance().addToRequestQueue(postTicketPurchase);
                        } catch (JSONException e) {
                        }
                    }
                }

                purchasedItems.clear();
            }
        }

    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_announcements:
                notificationCount = 0;
                ((TextView) findViewById(R.id.textViewNotificationCount)).setVisibility(View.GONE);
                startActivity(new Intent(Home.this, AnnouncementList.class));
                break;
            case R.id.btn_dashboard:
                startActivityForResult(new Intent(Home.this, Selector.class), 4);
                break;
            case R.id.btn_create_event:
                openCreateEvent();
                break;
            case R.id.no_events_tab_create:
                openCreateEvent();
                break;
            case R.id.btn_my_drafts:
                startActivityForResult(new Intent(Home.this, MyDrafts.class), 2);
                break;
            case R.id.btn_my_events:
                startActivityForResult(new Intent(Home.this, MyEvents.class), 3);
                break;
            case R.id.btn_calendar:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("content://com.android.calendar/time/")));
                break;
            case R.id.btn_my_interest:
                startActivityForResult(new Intent(Home.this, MyInterests.class), 5);
                break;
            case R.id.btn_my_transactions:
                startActivityForResult(new Intent(Home.this, Transactions.class), 6);
                break;
            case R.id.btn_my_tickets:
                startActivityForResult(new Intent(Home.this, MyTickets.class), 7);
                break;
            case R.id.btn_attended_events:
                startActivityForResult(new Intent(Home.this, AttendedEvents.class), 8);
                break;
            case R.id.btn_invite:
                if (com.facebook.share.widget.a_2.d()) {
                    AppInviteContent.a_2 builder = new AppInviteContent.a_2();
                    builder.a = "https://fb.me/APP_LINK_ID";
                    builder.b = "http://api.example/mobile/site/banner.png";

                    com.facebook.share.widget.a_2.a(this, builder.a());
                }
                break;
            case R.id.no_events_tab_invite:
                if (com.facebook.share.widget.a_2.d()) {
                    AppInviteContent.a_2 builder = new AppInviteContent.a_2();
                    builder.a = "https://fb.me/APP_LINK_ID";
                    builder.b = "http://api.example/mobile/site/banner.png";

                    com.facebook.share.widget.a_2.a(this, builder.a());
                }
                break;
            case R.id.btn_like:
                LayoutInflater inflater = LayoutInflater.from(Home.this);
                View promptView = inflater.inflate(R.layout.prompt_like_page, null);
                final LikeView like
                        = (LikeView) promptView.findViewById(R.id.like_view);

                like.a("https://www.facebook.com/example.page/",
                        LikeView.e.PAGE);

                AlertDialog.Builder alertBuilder
                        = new AlertDialog.Builder(Home.this);
                alertBuilder.setView(promptView);

                alertBuilder.setCancelable(false);
                alertBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = alertBuilder.create();
                dialog.show();
                break;
            case R.id.btn_contact:
                LayoutInflater inflater2 = LayoutInflater.from(Home.this);
                View promptView2 = inflater2.inflate(R.layout.prompt_contact_us, null);

                AlertDialog.Builder alertBuilder2
                        = new AlertDialog.Builder(Home.this);
                alertBuilder2.setView(promptView2);

                AlertDialog dialog2 = alertBuilder2.create();
                dialog2.show();
                break;
            case R.id.btn_profile:
                startActivity(new Intent(Home.this, Profile.class));
                break;
            case R.id.btn_policy:
                Intent intent = new Intent(Home.this, ReviewAgreement.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.btn_agreement:
                Intent intent2 = new Intent(Home.this, ReviewAgreement.class);
                intent2.putExtra("type", 0);
                startActivity(intent2);
                break;
            case R.id.btn_sign_out:
                AlertDialog signOutDialog = new AlertDialog.Builder(Home.this).create();
                signOutDialog.setCancelable(false);
                signOutDialog.setTitle("Sign out");
                signOutDialog.setMessage("Are you sure you want to sign out your google account?");
                signOutDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                signOutDialog.setButton(AlertDialog.BUTTON_POSITIVE,"YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog("Please wait...");
                                com.google.android.gms.auth.api.a_2.k.c(googleApiClient)
                                        .a(new i() {
                                            @Override
                                            public void a(h result) {
                                                PrefManager prefManager = AppController.getInstance().getDataManager();
                                                prefManager.editor.clear();
                                                prefManager.editor.commit();
                                                if (progressDialog != null && progressDialog.isShowing())
                                                    progressDialog.cancel();
                                                Intent signOut = new Intent(Home.this, Login.class);
                                                signOut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(signOut);
                                            }
                                        });
                            }
                        });

                signOutDialog.show();
                break;
            case R.id.btn_featured_previous:
                ((FeaturedFragment) pagerAdapter.a(0)).loadFeatured("previous", false);
                break;
            case R.id.btn_featured_refresh:
                ((FeaturedFragment) pagerAdapter.a(0)).loadFeatured("refresh", false);
                break;
            case R.id.btn_featured_next:
                ((FeaturedFragment) pagerAdapter.a(0)).loadFeatured("next", false);
                break;
            case R.id.btn_featured_calendar:
                FeaturedFragment fragment = (FeaturedFragment) pagerAdapter.a(0);
                if (!fragment.loading) {
                    try {
                        Intent calendarIntent = new Intent(Intent.ACTION_INSERT);
                        calendarIntent.setType("vnd.android.cursor.item/event");

                        SimpleDateFormat formatter =
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long startMillis = 0, endMillis = 0;
                        try {
                            Date start = formatter.parse(fragment.event.startDatetime);
                            Date end = formatter.parse(fragment.event.endDatetime);
                            startMillis = start.getTime();
                            endMillis = end.getTime();
                        } catch(Exception ignored) {}

                        calendarIntent.putExtra("beginTime", startMillis);
                        calendarIntent.putExtra("endTime", endMillis);
                        calendarIntent.putExtra("endTime", endMillis);
                        calendarIntent.putExtra("allDay", false);
                        calendarIntent.putExtra("title", fragment.event.title);
                        calendarIntent.putExtra("description", fragment.event.description);
                        calendarIntent.putExtra("eventLocation", fragment.event.location);
                        calendarIntent.putExtra("rrule",
                                "FREQ=DAILY;COUNT=1");
                        fragment.startActivity(calendarIntent);
                    } catch (Exception ignored) {}
                }
                break;
            case R.id.btn_featured_like:
                FeaturedFragment featuredFragment = (FeaturedFragment) pagerAdapter.a(0);
                if (!featuredFragment.loading) {
                    try {
                        boolean userLiked =
                                Boolean.parseBoolean(featuredFragment.event.isLiked);
                        if (!userLiked) {
                            featuredFragment.event.isLiked = "true";
                            ((Home) featuredFragment.getActivity()).setLikeIcon(true);
                            EventIdRequest likeRequest =
                                    new EventIdRequest(featuredFragment, "https://api.example/mobile/admin/v1/likeEvent",
                                            new JsonResponseLogger(featuredFragment),
                                            new ErrorResponseLogger(featuredFragment));
                            AppController.getInstance().addToRequestQueue(likeRequest);
                        }
                    } catch (Exception ignored) {}
                }
                break;
            case R.id.btn_featured_map:
                fragment = (FeaturedFragment) pagerAdapter.a(0);
                if (!fragment.loading) {
                    intent = new Intent(fragment.getActivity(), FullMap.class);
                    intent.putExtra("event", fragment.event);
                    fragment.startActivity(intent);
                }
                break;
            case R.id.btn_walk_in:
                fragment = (FeaturedFragment) pagerAdapter.a(0);
                if (!fragment.loading) {
                    EventIdPostRequest walkInPost =
                            new EventIdPostRequest(fragment, "https://api.example/mobile/admin/v1/registerWalkIn",
                                    new ToastResponseListener(fragment),
                                    new ErrorToastListener(fragment));
                    AppController.getInstance().addToRequestQueue(walkInPost);
                }
                break;
            case R.id.btn_register:
                fragment = (FeaturedFragment) pagerAdapter.a(0);
                if (!fragment.loading && fragment.hasTickets) {
                    if (!AppController.getInstance().getDataManager().getUser()
                            .status.equals("2")) {
                        Toast.makeText(fragment.getActivity(),
                                "Complete your profile to proceed",
                                Toast.LENGTH_SHORT).show();
                        fragment.startActivity(new Intent(fragment.getActivity(), Profile.class));
                    } else {
                        if (fragment.progressDialog != null) fragment.progressDialog = null;
                        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
                        fragment.progressDialog.setMessage("Checking for available tickets...");
                        fragment.progressDialog.setCancelable(false);
                        fragment.progressDialog.show();
                        EventTicketRequest ticketRequest =
                                new EventTicketRequest(fragment, "https://api.example/mobile/admin/v1/getAvailableTickets",
                                        new TicketAvailabilityListener(fragment),
                                        new TicketErrorListener(fragment));
                        AppController.getInstance().addToRequestQueue(ticketRequest);
                    }
                }
                break;
            case R.id.imageView_search:
                String keyword = searchField.getText().toString().trim();
                if (!keyword.equals("")) {
                    new StringBuilder("search: ").append(AppUtils.encodeSpaces(keyword)).toString();
                    Intent searchIntent = new Intent(Home.this, SearchEvent.class);
                    searchIntent.putExtra("title", AppUtils.encodeSpaces(keyword));
                    startActivityForResult(searchIntent, 9);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        showProgressDialog("Loading...");

        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("addNotificationCount")) {
                    notificationCount++;
                    TextView count = (TextView) findViewById(R.id.textViewNotificationCount);
                    count.setText(String.valueOf(notificationCount) + " new!");
                    count.setVisibility(View.VISIBLE);
                }
            }
        };

        // Register to receive message due to notification
        android.support.v4.content.LocalBroadcastManager.getInstance(AppController.getInstance()).registerReceiver(
                notificationReceiver, new IntentFilter("addNotificationCount"));

        new StringBuilder("firebase ID: ").append(AppController.getInstance()
                .getDataManager().getFirebaseRegId());

        GoogleSignInOptions gso =
                new GoogleSignInOptions.a_2(GoogleSignInOptions.d_3)
                        .b().c();
        googleApiClient = new c_2.a_2(this)
                .a(this, this)
                .a(com.google.android.gms.auth.api.a_2.f, gso).b();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        a(toolbar);
        getSupportActionBar().setTitle("");

        searchField = (EditText) toolbar.findViewById(R.id.editText_search);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.setDrawerListener(drawerToggle);

        // Sync the toggle with the current drawer state
        drawerToggle.syncState();

        // Turn off the drawer indicator and use a custom navigation icon
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.icon_navigate);

        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        Switch notificationSwitch = (Switch) findViewById(R.id.notificationSwitch);
        notificationSwitch.setChecked(AppController.getInstance().getDataManager().isNotificationOn());
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefManager prefManager = AppController.getInstance().getDataManager();
                prefManager.editor.putBoolean("notification", isChecked);
                prefManager.editor.commit();
            }
        });

        // Drawer Header Initialization
        UserProfile user = AppController.getInstance().getDataManager().getUser();
        CircleImageView profilePic = (CircleImageView) findViewById(R.id.nav_profile_pic);
        TextView greeting = (TextView) findViewById(R.id.nav_greeting);
        TextView email = (TextView) findViewById(R.id.nav_email);
        greeting.setText(user.name);
        email.setText(user.email);

        String profilePicUrl = user.profilePicUrl;
        // Replace the last two characters with the requested image size
        profilePicUrl = profilePicUrl.substring(0, profilePicUrl.length() - 2) + String.valueOf("200");
        BitmapLoader loader = new BitmapLoader(profilePic);
        try {
            loader.execute(profilePicUrl);
        } catch (Exception ignored){}

        ShareContent.a_2 contentBuilder = new ShareLinkContent.a_2();
        contentBuilder.a = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
        ShareLinkContent.a_2 linkBuilder = (ShareLinkContent.a_2) contentBuilder;
        linkBuilder.h = Uri.parse("http://api.example/mobile/site/banner.png");
        linkBuilder.g = "Gatherly App";
        linkBuilder.f = "Got an event? Let event goers discover you and allow them to " +
                "purchase access pass or reserve a slot online! Everyone can " +
                "promote their events through the Gatherly app for free and " +
                "can have access to amazing event tools.\n" +
                "Event goers can rejoice too! You can find your favorite gig " +
                "or check out happenings nearby on the Gatherly app.";
        ShareLinkContent shareContent = linkBuilder.a();

        ShareButton shareButton = (ShareButton) findViewById(R.id.btn_share_app);
        shareButton.setShareContent(shareContent);

        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.DAY_OF_MONTH, 2);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String time = String.valueOf(year)
                + String.format("-%02d-%02d", month + 1, day);
        String futureDate1 = AppUtils.formatDate(time);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        time = String.valueOf(year)
                + String.format("-%02d-%02d", month + 1, day);
        String futureDate2 = AppUtils.formatDate(time);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        time = String.valueOf(year)
                + String.format("-%02d-%02d", month + 1, day);
        String futureDate3 = AppUtils.formatDate(time);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        pagerAdapter = new HomePagerAdapter(b_());
        pagerAdapter.addFragment(FeaturedFragment.newInstance(), "Featured");
        pagerAdapter.addFragment(EventListFragment.newInstance(0), "Today");
        pagerAdapter.addFragment(EventListFragment.newInstance(1), "Tomorrow");
        pagerAdapter.addFragment(EventListFragment.newInstance(2), futureDate1);
        pagerAdapter.addFragment(EventListFragment.newInstance(3), futureDate2);
        pagerAdapter.addFragment(EventListFragment.newInstance(4), futureDate3);
        pagerAdapter.addFragment(UpcomingEventsFragment.newInstance(), "Upcoming Events");

        featuredTab = (RelativeLayout) findViewById(R.id.featured_tab);
        noEventsTab = (LinearLayout) findViewById(R.id.no_events_tab);

        viewPager.setAdapter(pagerAdapter);
        // Set the number of pages that should be retained
        // to either side of the current page
        viewPager.setOffscreenPageLimit(pagerAdapter.b());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    featuredTab.animate().translationY(0);
                    featuredTab.setVisibility(View.VISIBLE);
                    featuredTabHidden = false;
                    if (!noEventsTabHidden) {
                        noEventsTab.animate().translationY(noEventsTab.getHeight());
                        noEventsTab.setVisibility(View.GONE);
                        noEventsTabHidden = true;
                    }
                } else {
                    if (position + 1 != pagerAdapter.b()) {
                        if (((EventListFragment) pagerAdapter.a(position))
                                .events.size() == 0) {
                            noEventsTab.animate().translationY(0);
                            noEventsTab.setVisibility(View.VISIBLE);
                            noEventsTabHidden = false;
                        } else {
                            if (!noEventsTabHidden) {
                                noEventsTab.animate().translationY(noEventsTab.getHeight());
                                noEventsTab.setVisibility(View.GONE);
                                noEventsTabHidden = true;
                            }
                        }
                    } else {
                        if (((UpcomingEventsFragment) pagerAdapter.a(position))
                                .events.size() == 0) {
                            noEventsTab.animate().translationY(0);
                            noEventsTab.setVisibility(View.VISIBLE);
                            noEventsTabHidden = false;
                        } else {
                            if (!noEventsTabHidden) {
                                noEventsTab.animate().translationY(noEventsTab.getHeight());
                                noEventsTab.setVisibility(View.GONE);
                                noEventsTabHidden = true;
                            }
                        }
                    }
                    if (!featuredTabHidden) {
                        featuredTab.animate().translationY(featuredTab.getHeight());
                        featuredTab.setVisibility(View.GONE);
                        featuredTabHidden = true;
                    }
                }
            }
        });

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setupWithViewPager(viewPager);

        LikeView fbLike = (LikeView) findViewById(R.id.no_events_tab_like_view);
        fbLike.a("https://www.facebook.com/example.page/", LikeView.e.PAGE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
                AppController.getInstance().inForeground = true;
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ((NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    protected void onDestroy() {
        android.support.v4.content.LocalBroadcastManager.getInstance(AppController.getInstance()).unregisterReceiver(
                notificationReceiver);
        super.onDestroy();
    }

    static final class HomePagerAdapter extends q {

        private final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final android.support.v4.app.Fragment a(int position) {
            return fragments.get(position);
        }

        @Override
        public final int b() {
            return fragments.size();
        }

        @Override
        public final CharSequence b(int position) {
            return titles.get(position);
        }

        public final void addFragment(android.support.v4.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);

        }
    }
}
