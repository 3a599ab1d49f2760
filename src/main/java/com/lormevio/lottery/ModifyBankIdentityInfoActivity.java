package com.lormevio.lottery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 修改银行卡号, its first step: the holder (REAL_NAME, IDCARD_NUM of the bound card's page) chooses an
 * ID photo and a bank-card photo, each picked with the system's picker or taken with its camera;
 * 下一步 opens BindingBankCardActivity's card form (from=1) with the two files (photoLocation),
 * which it uploads with the new card.
 */
public class ModifyBankIdentityInfoActivity extends AccountScreenActivity implements
		DialogInterface.OnClickListener {

	private static final int PICK_PHOTO = 1;
	private static final int TAKE_PHOTO = 2;

	private final String[] mPhotoLocation = new String[2];
	/** The photo being chosen: 0 the ID, 1 the bank card. */
	private int mSlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.activity_modify_bank_identity_info, R.string.modify_bank_card_identity_title);
		((TextView) findViewById(R.id.identityName)).setText(getIntent().getStringExtra("REAL_NAME"));
		((TextView) findViewById(R.id.identityNumber)).setText(getIntent().getStringExtra("IDCARD_NUM"));
		findViewById(R.id.addIdentityImage1).setOnClickListener(this);
		findViewById(R.id.addIdentityImage2).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	protected void onTap(View v) {
		if (v.getId() != R.id.confirm) {
			mSlot = v.getId() == R.id.addIdentityImage1 ? 0 : 1;
			new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<String>(this, R.layout.item_select_photo_list,
					new String[] { getString(R.string.bankcard_pick_photo), getString(R.string.bankcard_take_photo) }),
					this).show();
		} else if (mPhotoLocation[0] == null || mPhotoLocation[1] == null) {
			showToast(getString(R.string.bankcard_upload_photo_tip));
		} else {
			Intent intent = new Intent(this, BindingBankCardActivity.class);
			intent.putExtra("from", 1);
			intent.putExtra("photoLocation", mPhotoLocation);
			startActivity(intent);
			finish();
		}
	}

	/** 从相册选择 (0) or 拍照 (1): the camera writes the photo straight into the slot's file. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
		} else {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.lormevio.lottery.photos",
					photoFile()));
			camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(camera, TAKE_PHOTO);
		}
	}

	private File photoFile() {
		return new File(getCacheDir(), "identity" + mSlot + ".jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		File file = photoFile();
		if (requestCode == PICK_PHOTO) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				showToast(getString(R.string.error_loaddatafailed));
				return;
			}
		}
		mPhotoLocation[mSlot] = file.getPath();
		// a phone photo is large: the preview is drawn at an eighth of its size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		((ImageView) findViewById(mSlot == 0 ? R.id.addIdentityImage1 : R.id.addIdentityImage2))
				.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
	}
}
