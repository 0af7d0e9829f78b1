package app.anime.request;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTopics {

    public static void registerDevice(final Activity activity){

        FirebaseInstanceId.j().b().a(activity, new e.f.a.a.h.e_2<com.google.firebase.iid.a_2>() {

            @Override
            public void a(com.google.firebase.iid.a_2 instanceIdResult) {

                String TokenId  = instanceIdResult.a();
                Log.d("TokenId:",TokenId);

                UserSession userSession = new UserSession();
                if(userSession.isLoggedIn()){

                    AnimeRequests animeRequests = new AnimeRequests(activity);
                    animeRequests.updateTokenId(userSession.getUid(), TokenId);
                }
            }
        });
    }

    public static void subscribe(String topic){

        if(topic==null){
            Log.e("subscribeToTopic", "topic name is null");
            return;
        }

        com.google.firebase.messaging.a_2.a().a(topic).a(new e.f.a.a.h.c_2<Void>() {

            @Override
            public void a(e.f.a.a.h.h_2<Void> task) {

                if(task.e()){
                    Log.d("SubscribeResult", "Successful");
                }else{
                    Log.d("SubscribeResult", "Failed");
                }
            }
        });
    }

    public static void unsubscribe(String topic){

        if(topic==null){
            Log.e("unsubscribeFromTopic", "topic name is null");
            return;
        }

        com.google.firebase.messaging.a_2.a().b(topic).a(new e.f.a.a.h.c_2<Void>() {

            @Override
            public void a(e.f.a.a.h.h_2<Void> task) {

                if(task.e()){
                    Log.d("UnsubscribeResult", "Successful");
                }else{
                    Log.d("UnsubscribeResult", "Failed");
                }
            }
        });
    }

    public static String cleanTopic(String topic){

        if(topic==null){
            return "unknown";
        }

        String symbols[] = new String[]{"♪","!", "@", "[", "]", "#", "$", "^", "&", "(", ")", "{", "}", " ", "*", ",", "/", "?", ":", ";", "☆"};

        try{

            for(String s: symbols){
                topic = topic.replace(s, "");
            }

            return topic;

        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }
}
