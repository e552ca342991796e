/*
 * Shows one card's details in a card view after fetching the card's secret from the lender's web
 * service. onCreate reads the card token and ledger id from the JSON extra "cradEntity". onStart
 * builds the layout, hides the card and close button, shows a loader and calls fetchCardSecret.
 * That request runs on an IO thread; back on the main thread it stores the secret, reveals the
 * views and calls init, which hands cardId and cardSecret to the view and asks it to acquire and
 * show the card data. onStop clears pending requests held in secretRequests.
 */
package myaccount.wfs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sybetra.mcd.EasyLaunchCardView;
import com.sybetra.mcd.McdCardData;
import com.sybetra.mcd.McdCardIdentityProvider;
import com.sybetra.mcd.McdEasyLaunchListener;
import com.sybetra.mcd.McdError;
import com.sybetra.mcd.McdException;
import com.sybetra.mcd.MeaCardData;
import com.obnerex.mobile.R;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CardActivity extends AppCompatActivity {

  Intent data;
  private EasyLaunchCardView mMeaCard;
  private ImageView close;
  private UniversalLoadingView mLoadingView;
  McdCardData mcdCardData;
  /**
   * Card token from the launching intent, returned as the card id by the identity provider built
   * in init.
   */
  public String cardId = "";
  /**
   * Set only in onNext of the secret request; init runs after that, so the provider never hands
   * out the empty starting value on the normal path.
   */
  public String cardSecret = "";
  /**
   * Sent as the ledger_id query parameter of the secret request.
   */
  public String ledgerid = "";
  /** The secret requests under way; onStop drops them, as onStart fetches anew. */
  private final CompositeSubscription secretRequests = new CompositeSubscription();

  @Override
  protected void onStart() {
    super.onStart();

    getWindow().getDecorView().setBackground(getDrawable(android.R.color.background_light));

    // add ui
    setContentView(R.layout.activity_card);
    // setContentView runs on every onStart, so these fields are looked up again and always point
    // at the views of the newest layout.
    mLoadingView = findViewById(R.id.loadingView);
    close = findViewById(R.id.close);
    mMeaCard = findViewById(R.id.cardView);

    // hide card and close button until the secret is loaded
    mMeaCard.setVisibility(View.INVISIBLE);
    // Both stay hidden until onNext of the secret request makes them visible; onError shows close.
    close.setVisibility(View.INVISIBLE);

    // add display style
    mMeaCard.setCardBackground(getDrawable(R.drawable.wallet));

    mMeaCard.setDefaultMenuEnabled(true);
    mMeaCard.setShowCardMenuTitle("Show Card Details");
    mMeaCard.setHideCardMenuTitle("Hide Card Details");
    mMeaCard.setPanCopyMenuTitle("Copy Card Number");
    mMeaCard.setHolderNameCopyMenuTitle("Copy Holder Name");
    mMeaCard.setValidThruCopyMenuTitle("Copy Expiry");
    mMeaCard.setPanCopyInfoText("Copy Card Number Success");
    mMeaCard.setHolderNameCopyInfoText("Copy Holder Name Success");
    mMeaCard.setValidThruCopyInfoText("Copy Expiry Success");

    // If showAcquiredCardData returns false, a fresh secret fetch starts, and its onNext runs init
    // again; showCardData is requested in either case and disposes the shown data once it
    // succeeds.
    mMeaCard.setOnCardClickListener(
        (widget) -> {
          if (!((EasyLaunchCardView) widget).showAcquiredCardData()) {
            // fetch the secret again
            fetchCardSecret();
          }
          ((EasyLaunchCardView) widget).showCardData(new McdEasyLaunchListener() {
            @Override
            public void onSuccess() {
              mMeaCard.disposeCardData();
            }

            @Override
            public void onFailure(McdError mcdError) {
              // Failures from a click are ignored; the card stays as it was.
              return;
            }
          });
        });

    // onNext and onError clear this. A failed fetch leaves the card hidden and shows the close
    // button.
    mLoadingView.postLoadState(UniversalLoadingView.State.LOADING);

    // show card
    fetchCardSecret();

    // close card
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // The key must match the extra name written by PushCardPlugin.echo; the value is the plugin
    // call's "value" object as a JSON string.
    String cradEntity = intent.getStringExtra("cradEntity");
    Gson gson = new Gson();
    PushCardPlugin.Data data = gson.fromJson(cradEntity, PushCardPlugin.Data.class);
    // The card token from the plugin call serves as the card id for the card SDK.
    cardId = data.getCardToken();
    ledgerid = data.getLedgerid();
  }

  @Override
  protected void onStop() {
    // Unsubscribing here stops onNext or onError from touching views after the activity stops;
    // onStart sets up new views and fetches again.
    secretRequests.clear();
    super.onStop();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Back behaves like the close button and ends the activity.
    finish();
  }

  /**
   * Initializes the card data SDK with this activity, then installs a provider whose getters read
   * cardId and cardSecret when called, so a later refetch changes what they return. It asks the
   * view to acquire the card data, showing it on success, and also to show the data, disposing it
   * after a successful show; an McdException from setup is only logged.
   */
  private void init() {
    try {
      MeaCardData.initialize(this);
      McdCardIdentityProvider identityProvider = new McdCardIdentityProvider() {
        @Override
        public String getCardId() {
          return cardId;
        }

        @Override
        public String getSecret() {
          return cardSecret;
        }
      };

      mMeaCard.setCardIdentityProvider(identityProvider);
      mMeaCard.acquireCardData(new McdEasyLaunchListener() {
        @Override
        public void onSuccess() {
          mMeaCard.showAcquiredCardData();
        }

        @Override
        public void onFailure(McdError mcdError) {
          Log.e("acquireCardData=======",mcdError.getMessage());
        }
      });
      mMeaCard.showCardData(new McdEasyLaunchListener() {
        @Override
        public void onSuccess() {
          mMeaCard.disposeCardData();
        }

        @Override
        public void onFailure(McdError mcdError) {
          Log.e("showCardData==========",mcdError.getMessage());
        }
      });
    } catch (McdException e) {
      Log.e("==========", e.getMessage());
    }
  }

  /**
   * Fetches the card secret for the ledger, then shows and initializes the card view.
   */
  private void fetchCardSecret() {

    // Network interceptor that logs the request address, status and POST parameters, and the
    // response length but never its text.
    class LoggingInterceptor implements Interceptor {
      final String TAG = "mmm";

      @Override
      public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(chain.request());

        ResponseBody body = response.body();
        if (body == null) {
          return response;
        }
        MediaType contentType = body.contentType();
        // string() reads and consumes the body, so the method must return a copy of the response
        // rebuilt around the text it has read.
        String content = response.body().string();
        Log.e(TAG, "address:  " + request.toString());
        Log.e(TAG, "ststus:  " + response.code() + " : " + response.message());

        // POST bodies are written into a buffer and decoded with the charset their content type
        // declares, or UTF-8 when none is given.
        if ("POST".equals(request.method())) {
          Buffer sink = new Buffer();
          try {
            request.body().writeTo(sink);
            Charset charset = StandardCharsets.UTF_8;
            MediaType requestContentType = request.body().contentType();
            if (requestContentType != null) {
              charset = requestContentType.charset(StandardCharsets.UTF_8);
            }
            String params = sink.readString(charset);
            Log.e(TAG, "params:  " + params);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        // the body carries the card secret, so only its length is logged
        Log.e(TAG, "reuqest:  " + content.length() + " chars");
        // The original content type is kept so the Gson converter sees the same media type as
        // before logging.
        return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
      }
    }

    LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor();
    // Application interceptors run before network interceptors, so the logging interceptor sees
    // the headers added below; connection failures are retried and connecting times out after 15
    // seconds.
    OkHttpClient client =
        new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15, TimeUnit.SECONDS)
            .addNetworkInterceptor(httpLoggingInterceptor)
            .addInterceptor(
                new Interceptor() {
                  @Override
                  public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // Every request from this client gets these fixed headers.
                    Request.Builder requestBuilder =
                        original
                            .newBuilder()
                            .addHeader(("Content-Type"), ("text/html; charset=gb2312"))
                            .addHeader("Content-Type", "text/html; charset=UTF-8")
                            .addHeader("Accept-Encoding", "identity")
                            .addHeader("Connection", "keep-alive")
                            .addHeader("Accept", "*/*")
                            .addHeader("Access-Control-Allow-Origin", "*")
                            .addHeader("Access-Control-Allow-Headers", "X-Requested-With")
                            .addHeader("Vary", "Accept-Encoding")
                            .addHeader("Cookie", "add cookies here")
                        ;

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                  }
                })
            .build();

    // The RxJava call adapter lets CardSecretApi return an Observable, and Gson maps the JSON
    // reply into Data.
    Retrofit.Builder builder =
        new Retrofit.Builder()
            .baseUrl("https://myaccount.lender.example")
            .client(client)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create());

    Retrofit retrofit = builder.build();

    // Each call builds a new client and Retrofit instance, so nothing is shared between fetches.
    CardActivity.CardSecretApi cardSecretApi = retrofit.create(CardActivity.CardSecretApi.class);
    // The request runs on an IO thread and its callbacks on the main thread, where views may be
    // changed; adding it to secretRequests lets onStop cancel it.
    secretRequests.add(cardSecretApi
        .getSecret(ledgerid)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Observer<Data>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                // no secret, so no card: the loader goes and close lets the user leave
                mLoadingView.postLoadState(UniversalLoadingView.State.GONE);
                close.setVisibility(View.VISIBLE);
              }

              @Override
              public void onNext(Data data) {
                // Stored before init so the identity provider returns the new secret.
                cardSecret = data.getSecret();
                // show UI
                mLoadingView.postLoadState(UniversalLoadingView.State.GONE);
                mMeaCard.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                init();
              }
            }));
  }

  /**
   * The path starts with a slash, so it resolves against the root of the base URL's host; the JSON
   * reply's "secret" field fills Data.
   */
  interface CardSecretApi {
    @GET("/credit-card-ws/v1/mobile/credit-card/common/get-secret")
    Observable<Data> getSecret(@Query("ledger_id") String ledger_id);
  }

  /**
   * Gson target of the secret reply; only secret is read.
   */
  class Data {
    String secret;

    public String getSecret() {
      return secret;
    }

    public void setSecret(String secret) {
      this.secret = secret;
    }
  }
}
