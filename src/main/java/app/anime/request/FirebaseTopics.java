package app.anime.request;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTopics {

    public static void registerDevice(final Activity activity){

        FirebaseInstanceId.j().b().addOnSuccessListener(activity, new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.a_2>() {

            @Override
            public void onSuccess(com.google.firebase.iid.a_2 instanceIdResult) {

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

        com.google.firebase.messaging.a_2.a().a(topic).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {

            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {

                if(task.isSuccessful()){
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

        com.google.firebase.messaging.a_2.a().b(topic).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {

            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {

                if(task.isSuccessful()){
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
