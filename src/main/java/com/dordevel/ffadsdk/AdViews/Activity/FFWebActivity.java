package com.dordevel.ffadsdk.AdViews.Activity;

public class FFWebActivity {
}
