package com.melrevia.common.view.circle;

public class CircleImageView {
}
