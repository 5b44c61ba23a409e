package com.tortemex.http.retrofit;

public class RetrofitManager {
}
