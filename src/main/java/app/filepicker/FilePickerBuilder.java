/*
 * Collects file picker options through chained with* calls, each of which stores one field and
 * returns this; start() then launches LFilePickerActivity for a result. start() checks that a host
 * was given, builds the Intent from that host's Activity and attaches a Bundle holding every
 * option in one ParamEntity. It then launches through the same host, so the result returns to that
 * host. When several hosts are set, the Activity wins, then the framework Fragment, then the
 * support Fragment.
 */
package app.filepicker;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.blockchain.view.widget.filepicker.model.ParamEntity;
import com.tortemex.fread.blockchain.view.widget.filepicker.ui.LFilePickerActivity;

public class FilePickerBuilder {

    private Activity activity;
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    private int requestCode;
    private String title;
    private String titleColor;
    private String backgroundColor;
    private int backIcon;
    /**
     * mutilyMode, chooseMode and greater start true; unset numbers stay 0 and unset strings and
     * arrays stay null, and these defaults are passed on as they are.
     */
    private boolean mutilyMode = true;
    private String addText;
    private int iconStyle;

    private String[] fileTypes;
    private String notFoundFiles;

    private int maxNum;
    private boolean chooseMode = true;
    private String path;
    private long fileSize;
    private boolean greater = true;


    /**
     * Copies every option into a new ParamEntity and stores it under the key "param" with
     * putSerializable.
     */
    @NonNull
    private Bundle buildBundle() {
        ParamEntity paramEntity = new ParamEntity();
        paramEntity.setTitle(title);
        paramEntity.setTitleColor(titleColor);
        paramEntity.setBackgroundColor(backgroundColor);
        paramEntity.setBackIcon(backIcon);
        paramEntity.setMutilyMode(mutilyMode);
        paramEntity.setAddText(addText);
        paramEntity.setIconStyle(iconStyle);

        paramEntity.setFileTypes(fileTypes);
        paramEntity.setNotFoundFiles(notFoundFiles);

        paramEntity.setMaxNum(maxNum);
        paramEntity.setChooseMode(chooseMode);
        paramEntity.setPath(path);

        paramEntity.setFileSize(fileSize);
        paramEntity.setGreater(greater);

        Bundle bundle = new Bundle();
        bundle.putSerializable("param", paramEntity);
        return bundle;
    }

    /**
     * Reached only after start() has checked the hosts; with activity and fragment both null, it
     * calls supportFragment.getActivity() directly.
     */
    private Intent buildIntent() {
        return activity != null ? new Intent(activity, LFilePickerActivity.class) :
                (fragment != null ? new Intent(fragment.getActivity(), LFilePickerActivity.class) :
                        new Intent(supportFragment.getActivity(), LFilePickerActivity.class));

    }

    public void start() {
        // Must run before buildIntent, which would otherwise dereference a null supportFragment.
        if (activity == null && fragment == null && supportFragment == null) {
            throw new RuntimeException("You must pass Activity or Fragment by withActivity or withFragment or withSupportFragment method");
        }
        Intent intent = buildIntent();
        intent.putExtras(buildBundle());
        // Uses the same order as buildIntent. Example: when only withSupportFragment was called,
        // both the Intent context and the launch come from that fragment, so its onActivityResult
        // receives requestCode.
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            supportFragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * An Activity set here takes precedence over any fragment, even one set later.
     */
    public FilePickerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FilePickerBuilder withAddText(String addText) {
        this.addText = addText;
        return this;
    }

    public FilePickerBuilder withBackIcon(int backIcon) {
        this.backIcon = backIcon;
        return this;
    }

    public FilePickerBuilder withBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public FilePickerBuilder withChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        return this;
    }

    /**
     * Stores the array itself, so changes the caller makes to it afterwards still show up if
     * start() runs later.
     */
    public FilePickerBuilder withFileTypes(String[] fileTypes) {
        this.fileTypes = fileTypes;
        return this;
    }

    public FilePickerBuilder withFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }
    public FilePickerBuilder withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public FilePickerBuilder withIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
        return this;
    }
    public FilePickerBuilder withGreater(boolean greater) {
        this.greater = greater;
        return this;
    }
    public FilePickerBuilder withMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public FilePickerBuilder withMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
        return this;
    }

    public FilePickerBuilder withNotFoundFiles(String notFoundFiles) {
        this.notFoundFiles = notFoundFiles;
        return this;
    }

    /**
     * Defaults to 0 when not called.
     */
    public FilePickerBuilder withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FilePickerBuilder withPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Used only when neither withActivity nor withFragment supplied a non-null host.
     */
    public FilePickerBuilder withSupportFragment(androidx.fragment.app.Fragment supportFragment) {
        this.supportFragment = supportFragment;
        return this;
    }

    public FilePickerBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePickerBuilder withTitleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

}
