package com.dralerex.functional;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

import base.AdActivity;

public class MainActivity extends AdActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The category applies to the shared Glide instance, so every later load in the process
        // uses it.
        Glide glide = Glide.get(this);

        // Scales the memory cache and the bitmap pool by 1.5
        glide.setMemoryCategory(MemoryCategory.HIGH);
    }
}
