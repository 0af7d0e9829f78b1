package app.anime.request;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTopics {

    public static void registerDevice(final Activity activity){

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.InstanceIdResult>() {

            @Override
            public void onSuccess(com.google.firebase.iid.InstanceIdResult instanceIdResult) {

                String TokenId  = instanceIdResult.getToken();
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

        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {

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

        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {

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
