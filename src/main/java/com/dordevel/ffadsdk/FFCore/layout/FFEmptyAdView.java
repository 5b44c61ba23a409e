package com.dordevel.ffadsdk.FFCore.layout;

public class FFEmptyAdView {
}
