/*
 * Shows the stickers listed in stickerIds in a grid and lets the user pick one. A tap decodes that
 * drawable into the static Sticker field before setting RESULT_OK and finishing, so the caller can
 * read the bitmap once the result arrives. Leaving with Back sets no result and leaves the former
 * Sticker in place. StickerAdapter reads the same array, so each grid position matches the same
 * array index.
 */
package com.cyletia.ChristmasVideoMaker.christmasvideomaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletia.ChristmasVideoMaker.R;

/**
 * Sticker picker: a grid of sticker images; a tap puts the chosen one in Sticker and returns
 * RESULT_OK, Back returns nothing.
 */
public class Select_Sticker extends AppCompatActivity {
    /** The sticker picked last; read by the caller when RESULT_OK arrives. */
    public static Bitmap Sticker;

    /**
     * Both the adapter and the click handler use grid positions as indexes into this array, so its
     * order is the order shown.
     */
    int[] stickerIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sticker);

        GridView stickerGrid = findViewById(R.id.sticker_grid);
        stickerGrid.setAdapter(new StickerAdapter());
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's count is stickerIds.length, so position is always a valid index here.
                Sticker = BitmapFactory.decodeResource(getResources(), stickerIds[position]);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** One square cell per sticker, a third of the screen width wide. */
    class StickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stickerIds.length;
        }

        @Override
        public Object getItem(int position) {
            return stickerIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell already has its size, scale type and padding, so only its image is
            // set again below.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // For example, a 1080-pixel-wide screen gives 360 by 360 cells with 45 pixels of
                // padding on each side.
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                imageView = new ImageView(Select_Sticker.this);
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int padding = size / 8;
                imageView.setPadding(padding, padding, padding, padding);
            }
            imageView.setImageResource(stickerIds[position]);
            return imageView;
        }
    }
}
