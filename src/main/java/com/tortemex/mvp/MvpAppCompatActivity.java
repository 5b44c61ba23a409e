package com.tortemex.mvp;

public class MvpAppCompatActivity {
}
