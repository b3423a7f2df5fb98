/*
 * Shows a dialog of three scroll wheels for picking a province, a city and an area, filling each
 * level from AddressResolver. The confirmed choice is written into a WheelBean supplied by the
 * caller, and an AddressResult callback is then notified. One shared instance holds the wheels,
 * the AddressBean lists and the matching display-label lists. Each show method overwrites all of
 * these fields, so the listeners of the dialog shown last read the current lists. Turning the left
 * wheel reloads the center and right levels, and turning the center wheel reloads the right level.
 */
package com.melrevik.android.common;

import android.view.View;

import com.melrevik.android.R;
import com.melrevik.android.activity.TommyBaseActivity;
import com.melrevik.android.adapter.StringAdapter;
import com.melrevik.android.bean.AddressBean;
import com.melrevik.android.bean.WheelBean;
import com.melrevik.android.db.AddressResolver;
import com.melrevik.android.view.DateDialog;
import com.melrevik.android.view.OnWheelChangedListener;
import com.melrevik.android.view.WheelView;
import com.lanvevan.android.tools.ykLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the picker state between calls, so callers reach it through getInstance rather than
 * constructing it.
 */
public class AddressDialog {

    /**
     * Set once by getInstance and reused for every later dialog, together with the resolver bound
     * to the first activity.
     */
    public static AddressDialog addressDialog;
    /**
     * The three wheel fields are reassigned from a freshly inflated layout on every show call, and
     * the listeners read them through the fields.
     */
    private WheelView left;
    private WheelView center;
    private WheelView right;
    /**
     * Refers to the most recently created dialog, which the button handlers dismiss through this
     * field.
     */
    private DateDialog dialog;

    /**
     * The three AddressBean lists are indexed by wheel position, so the entry at a wheel's current
     * item is the selected place.
     */
    private List<AddressBean> leftList;
    private List<AddressBean> centerList;
    private List<AddressBean> rightList;
    /**
     * The three label lists are parallel to the AddressBean lists at the same index and hold
     * possibly shortened names for display.
     */
    private List<String> strLeft;
    private List<String> strCenter;
    private List<String> strRight;
    /**
     * Obtained once from the activity given to the constructor, and used for every province, city
     * and area lookup.
     */
    private AddressResolver addressResolver;

    /**
     * Allocates the six lists once; the show methods and listeners later clear and refill them in
     * place rather than replacing them.
     */
    private AddressDialog(TommyBaseActivity tommyBaseActivity) {
        addressResolver = AddressResolver.getInstance(tommyBaseActivity);
        leftList = new ArrayList<AddressBean>();
        centerList = new ArrayList<AddressBean>();
        rightList = new ArrayList<AddressBean>();
        strLeft = new ArrayList<String>();
        strCenter = new ArrayList<String>();
        strRight = new ArrayList<String>();
    }

    /**
     * Lazily creates the shared instance on first use. The activity passed on later calls is
     * ignored here, since the resolver came from the first one. There is no synchronization, so it
     * is meant for calls on one thread such as the UI thread.
     */
    public static AddressDialog getInstance(TommyBaseActivity tommyBaseActivity){
        if(addressDialog == null)
            addressDialog = new AddressDialog(tommyBaseActivity);
        return addressDialog;
    }

    /**
     * Builds and shows the full three-level picker, starting at the positions stored in
     * addressWheelBean. The layout's year, month and day wheels are reused for province, city and
     * area.
     */
    public void showDateTimePicker(final AddressResult addressResult, final WheelBean addressWheelBean,final TommyBaseActivity tommyBaseActivity) {
        View timepickerview = tommyBaseActivity.getLayoutInflater().inflate(R.layout.time_layout, null);
        left = (WheelView) timepickerview.findViewById(R.id.year);
        center = (WheelView) timepickerview.findViewById(R.id.month);
        right = (WheelView) timepickerview.findViewById(R.id.day);

        // Picks a label size from screen width in pixels. For example, width 720 gives 35, 500
        // gives 25 and 400 gives 15. Widths under 200 match no branch and keep the starting 15.
        int initFontsize = 15;
        // Logs the screen width through ykLog at error level on every show.
        ykLog.e("Log","width:"+tommyBaseActivity.mDisplayMetrics.widthPixels);
        if (tommyBaseActivity.mDisplayMetrics.widthPixels >= 640) {
            initFontsize = 35;
        } else if (tommyBaseActivity.mDisplayMetrics.widthPixels >= 480) {
            initFontsize = 25;
        } else if (tommyBaseActivity.mDisplayMetrics.widthPixels >= 320) {
            initFontsize = 15;
        } else if (tommyBaseActivity.mDisplayMetrics.widthPixels >= 200) {
            initFontsize = 10;
        }
        left.TEXT_SIZE = initFontsize;
        center.TEXT_SIZE = initFontsize;
        right.TEXT_SIZE = initFontsize;

        // Reloads the provinces. A name longer than 5 characters is shown as its first 4
        // characters plus "..", so a 6-character name becomes 4 characters and "..", while a
        // 5-character name is shown whole.
        leftList.clear();
        leftList.addAll(addressResolver.getProvince());
        strLeft.clear();
        for (int i = 0; i < leftList.size(); i++) {
            if(leftList.get(i).getName().length() > 5){
                strLeft.add(leftList.get(i).getName().substring(0,4)+"..");
            } else {
                strLeft.add(leftList.get(i).getName());
            }
        }

        centerList.clear();
        // Cities come from the province at the stored leftPos. List.get throws
        // IndexOutOfBoundsException if the province list is empty or leftPos is past its end, so
        // the caller's positions must index existing entries.
        centerList.addAll(addressResolver.getCity(leftList.get(addressWheelBean.leftPos).getId()));
        strCenter.clear();
        for (int i = 0; i < centerList.size(); i++) {
            if(centerList.get(i).getName().length() > 5){
                strCenter.add(centerList.get(i).getName().substring(0,4)+"..");
            } else {
                strCenter.add(centerList.get(i).getName());
            }
        }

        rightList.clear();
        // Areas come from the city at the stored centerPos, which also requires a non-empty city
        // list. Unlike the listeners below, this initial load adds no "" placeholder when the area
        // list is empty.
        rightList.addAll(addressResolver.getAreaList(centerList.get(addressWheelBean.centerPos).getId()));
        strRight.clear();
        for (int i = 0; i < rightList.size(); i++) {
            if(rightList.get(i).getName().length() > 5){
                strRight.add(rightList.get(i).getName().substring(0,4)+"..");
            } else {
                strRight.add(rightList.get(i).getName());
            }
        }

        // Each wheel gets a new StringAdapter over its label list and is then moved to the saved
        // position. That position is expected to be within the list just loaded.
        left.setAdapter(new StringAdapter(strLeft));
        // Non-cyclic wheels stop at the first and last entries instead of wrapping, so positions
        // stay within 0 to size minus 1.
        left.setCyclic(false);
        left.setCurrentItem(addressWheelBean.leftPos);

        center.setAdapter(new StringAdapter(strCenter));
        center.setCyclic(false);
        center.setCurrentItem(addressWheelBean.centerPos);

        right.setAdapter(new StringAdapter(strRight));
        right.setCyclic(false);
        right.setCurrentItem(addressWheelBean.rightPos);

        // Reacts to a province change by reading left.getCurrentItem() instead of newValue. It
        // reloads that province's cities, then the areas of the first city, because the center
        // wheel is reset to index 0 below.
        OnWheelChangedListener leftWheelBean = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                centerList.clear();
                centerList.addAll(addressResolver.getCity(leftList.get(left.getCurrentItem()).getId()));
                strCenter.clear();
                for (int i = 0; i < centerList.size(); i++) {
                    if(centerList.get(i).getName().length() > 5){
                        strCenter.add(centerList.get(i).getName().substring(0,4)+"..");
                    } else {
                        strCenter.add(centerList.get(i).getName());
                    }
                }

                rightList.clear();

                // A province with no cities leaves rightList empty, since there is no city id to
                // look up areas for.
                if(centerList.size()>0){
                    rightList.addAll(addressResolver.getAreaList(centerList.get(0).getId()));
                }
                strRight.clear();
                if(rightList.size()>0){
                    for (int i = 0; i < rightList.size(); i++) {
                        if(rightList.get(i).getName().length() > 5){
                            strRight.add(rightList.get(i).getName().substring(0,4)+"..");
                        }else {
                            strRight.add(rightList.get(i).getName());
                        }
                    }
                }else{
                    // A single empty label keeps the right wheel from having no items, while
                    // rightList stays empty. The confirm handler therefore takes its no-area
                    // branch.
                    strRight.add("");
                }

                // The adapters are replaced before both positions are reset to 0, so old indices
                // from the longer or shorter previous lists are not reused.
                center.setAdapter(new StringAdapter(strCenter));
                right.setAdapter(new StringAdapter(strRight));
                center.setCurrentItem(0);
                right.setCurrentItem(0);
            }
        };
        // Reacts to a city change by reloading only the areas of the city at center's current
        // item. It relies on centerList holding an entry at that position, and it resets the area
        // wheel to 0.
        OnWheelChangedListener centerWheelBean = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                rightList.clear();

                rightList.addAll(addressResolver.getAreaList(centerList.get(center.getCurrentItem()).getId()));
                strRight.clear();
                if(rightList.size()>0) {
                    for (int i = 0; i < rightList.size(); i++) {
                        if(rightList.get(i).getName().length() > 5){
                            strRight.add(rightList.get(i).getName().substring(0,4)+"..");
                        }else {
                            strRight.add(rightList.get(i).getName());
                        }
                    }
                } else {
                    strRight.add("");
                }
                right.setAdapter(new StringAdapter(strRight));
                right.setCurrentItem(0);
            }
        };

        // Changing the area needs no reload; its selection is read only when the confirm button is
        // pressed.
        OnWheelChangedListener rightWheelBean = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        };

        // The listeners are attached after the initial setCurrentItem calls above.
        left.addChangingListener(leftWheelBean);
        center.addChangingListener(centerWheelBean);
        right.addChangingListener(rightWheelBean);

        // Wraps the inflated wheel layout in a DateDialog with the date_dialog style and shows it.
        // The button listeners are attached after it is shown.
        dialog = new DateDialog(tommyBaseActivity,timepickerview,R.style.date_dialog);
        dialog.show();

        // Tapping outside closes the dialog without touching the bean or calling the callback.
        dialog.setCanceledOnTouchOutside(true);
        // The left button only dismisses. The bean and the callback are left alone, so a cancel
        // keeps the previous selection.
        dialog.setLeftButtonListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             dialog.dismiss();
                                         }
                                     }
        );
        // The right button confirms. It dismisses the dialog, copies the selection into the
        // caller's bean according to which lists are non-empty, and then reports it.
        dialog.setRightButtonListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              dialog.dismiss();

                                              // All three levels are present, so the address joins
                                              // the full names with no separator; for example,
                                              // "A", "B" and "C" give "ABC". Full AddressBean
                                              // names are used, not the shortened labels.
                                              if (leftList.size()>0&&centerList.size()>0&&rightList.size()>0) {
                                                  addressWheelBean.address = leftList.get(left.getCurrentItem()).getName() +
                                                          centerList.get(center.getCurrentItem()).getName() + rightList.get(right.getCurrentItem()).getName();
                                                  addressWheelBean.provinceId = leftList.get(left.getCurrentItem()).getId();
                                                  addressWheelBean.cityId = centerList.get(center.getCurrentItem()).getId();
                                                  addressWheelBean.areaId = rightList.get(right.getCurrentItem()).getId();
                                                  addressWheelBean.provinceName = leftList.get(left.getCurrentItem()).getName();
                                                  addressWheelBean.cityName = centerList.get(center.getCurrentItem()).getName();
                                                  addressWheelBean.areaName = rightList.get(right.getCurrentItem()).getName();
                                                  // The positions are stored back so that the next
                                                  // show call reopens the wheels at the same
                                                  // selection.
                                                  addressWheelBean.leftPos = left.getCurrentItem();
                                                  addressWheelBean.centerPos = center.getCurrentItem();
                                                  addressWheelBean.rightPos = right.getCurrentItem();
                                              } else if (leftList.size()>0&&centerList.size()>0&&rightList.size()==0){
                                                  addressWheelBean.address = leftList.get(left.getCurrentItem()).getName() +
                                                          centerList.get(center.getCurrentItem()).getName() ;
                                                  addressWheelBean.provinceId = leftList.get(left.getCurrentItem()).getId();
                                                  addressWheelBean.cityId = centerList.get(center.getCurrentItem()).getId();
                                                  addressWheelBean.areaId = "";
                                                  addressWheelBean.provinceName = leftList.get(left.getCurrentItem()).getName();
                                                  addressWheelBean.cityName = centerList.get(center.getCurrentItem()).getName();
                                                  addressWheelBean.areaName = "";
                                                  addressWheelBean.leftPos = left.getCurrentItem();
                                                  addressWheelBean.centerPos = center.getCurrentItem();
                                                  addressWheelBean.rightPos = 0;
                                              } else if (leftList.size()>0&&centerList.size()==0&&rightList.size()>0){
                                                  addressWheelBean.address = leftList.get(left.getCurrentItem()).getName() +
                                                          rightList.get(right.getCurrentItem()).getName() ;
                                                  addressWheelBean.provinceId = leftList.get(left.getCurrentItem()).getId();
                                                  addressWheelBean.cityId = "";
                                                  addressWheelBean.areaId = rightList.get(right.getCurrentItem()).getId();
                                                  addressWheelBean.provinceName = leftList.get(left.getCurrentItem()).getName();
                                                  addressWheelBean.cityName = "";
                                                  addressWheelBean.areaName = rightList.get(right.getCurrentItem()).getName();
                                                  addressWheelBean.leftPos = left.getCurrentItem();
                                                  addressWheelBean.centerPos = 0;
                                                  addressWheelBean.rightPos = right.getCurrentItem();

                                              }
                                              // Runs after any branch, including the case where no
                                              // branch matched and the bean keeps its old values.
                                              // A null callback simply skips the notification.
                                              if (addressResult!=null) {
                                                  addressResult.result(addressWheelBean);
                                              }
                                          }
                                      }
        );
    }

    /**
     * Same flow as showDateTimePicker, but the area wheel is hidden so only province and city are
     * visible. Areas are still loaded, tracked and written on confirm.
     */
    public void showCityDialog(final AddressResult addressResult, final WheelBean addressWheelBean,final TommyBaseActivity tommyBaseActivity) {
        View timepickerview = tommyBaseActivity.getLayoutInflater().inflate(R.layout.time_layout, null);
        left = (WheelView) timepickerview.findViewById(R.id.year);
        center = (WheelView) timepickerview.findViewById(R.id.month);
        right = (WheelView) timepickerview.findViewById(R.id.day);
        // GONE removes the area wheel from the layout, but it keeps its adapter and position, and
        // the listeners still update it.
        right.setVisibility(View.GONE);

        int initFontsize = 15;
        ykLog.e("Log","width:"+tommyBaseActivity.mDisplayMetrics.widthPixels);
        if (tommyBaseActivity.mDisplayMetrics.widthPixels >= 640) {
            initFontsize = 35;
        } else if (tommyBaseActivity.mDisplayMetrics.widthPixels >= 480) {
            initFontsize = 25;
        } else if (tommyBaseActivity.mDisplayMetrics.widthPixels >= 320) {
            initFontsize = 15;
        } else if (tommyBaseActivity.mDisplayMetrics.widthPixels >= 200) {
            initFontsize = 10;
        }
        left.TEXT_SIZE = initFontsize;
        center.TEXT_SIZE = initFontsize;
        right.TEXT_SIZE = initFontsize;

        leftList.clear();
        leftList.addAll(addressResolver.getProvince());
        strLeft.clear();
        for (int i = 0; i < leftList.size(); i++) {
            if(leftList.get(i).getName().length() > 5){
                strLeft.add(leftList.get(i).getName().substring(0,4)+"..");
            } else {
                strLeft.add(leftList.get(i).getName());
            }
        }

        centerList.clear();
        centerList.addAll(addressResolver.getCity(leftList.get(addressWheelBean.leftPos).getId()));
        strCenter.clear();
        for (int i = 0; i < centerList.size(); i++) {
            if(centerList.get(i).getName().length() > 5){
                strCenter.add(centerList.get(i).getName().substring(0,4)+"..");
            }
            else {
                strCenter.add(centerList.get(i).getName());
            }
        }


        rightList.clear();
        // The area lookup still runs for the hidden wheel, so centerPos must index an existing
        // city here too.
        rightList.addAll(addressResolver.getAreaList(centerList.get(addressWheelBean.centerPos).getId()));
        strRight.clear();
        for (int i = 0; i < rightList.size(); i++) {
            if(rightList.get(i).getName().length() > 5){
                strRight.add(rightList.get(i).getName().substring(0,4)+"..");
            }
            else {
                strRight.add(rightList.get(i).getName());
            }
        }

        left.setAdapter(new StringAdapter(strLeft));
        left.setCyclic(false);
        left.setCurrentItem(addressWheelBean.leftPos);

        center.setAdapter(new StringAdapter(strCenter));
        center.setCyclic(false);
        center.setCurrentItem(addressWheelBean.centerPos);

        right.setAdapter(new StringAdapter(strRight));
        right.setCyclic(false);
        // The hidden wheel starts at the saved rightPos, and that index is what the confirm
        // handler reads while the user has not turned the city or province.
        right.setCurrentItem(addressWheelBean.rightPos);

        // Same reload chain as the full picker: a province change reloads cities and the first
        // city's areas, then resets both wheels to 0.
        OnWheelChangedListener leftWheelBean = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                centerList.clear();
                centerList.addAll(addressResolver.getCity(leftList.get(left.getCurrentItem()).getId()));
                strCenter.clear();
                for (int i = 0; i < centerList.size(); i++) {
                    if(centerList.get(i).getName().length() >5){
                        strCenter.add(centerList.get(i).getName().substring(0,4)+"..");
                    }
                    else {
                        strCenter.add(centerList.get(i).getName());
                    }
                }

                rightList.clear();

                if(centerList.size()>0){
                    rightList.addAll(addressResolver.getAreaList(centerList.get(0).getId()));
                }
                strRight.clear();
                if(rightList.size()>0){
                    for (int i = 0; i < rightList.size(); i++) {
                        if(rightList.get(i).getName().length() > 5){
                            strRight.add(rightList.get(i).getName().substring(0,4)+"..");
                        }
                        else {
                            strRight.add(rightList.get(i).getName());
                        }
                    }
                }else{
                    strRight.add("");
                }

                center.setAdapter(new StringAdapter(strCenter));
                right.setAdapter(new StringAdapter(strRight));
                center.setCurrentItem(0);
                right.setCurrentItem(0);
            }
        };
        // Reloads the hidden area wheel for the chosen city and resets it to 0. Once the city
        // changes, the confirm handler therefore reads the first area.
        OnWheelChangedListener centerWheelBean = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                rightList.clear();

                rightList.addAll(addressResolver.getAreaList(centerList.get(center.getCurrentItem()).getId()));
                strRight.clear();
                if(rightList.size()>0) {
                    for (int i = 0; i < rightList.size(); i++) {
                        if(rightList.get(i).getName().length() > 5){
                            strRight.add(rightList.get(i).getName().substring(0,4)+"..");
                        }
                        else {
                            strRight.add(rightList.get(i).getName());
                        }
                    }
                } else {
                    strRight.add("");
                }
                right.setAdapter(new StringAdapter(strRight));
                right.setCurrentItem(0);
            }
        };

        // Kept for symmetry with the full picker; the hidden area wheel cannot be turned by the
        // user.
        OnWheelChangedListener rightWheelBean = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        };

        left.addChangingListener(leftWheelBean);
        center.addChangingListener(centerWheelBean);
        right.addChangingListener(rightWheelBean);

        dialog = new DateDialog(tommyBaseActivity,timepickerview,R.style.date_dialog);
        dialog.show();

        dialog.setCanceledOnTouchOutside(true);
        // Cancel only dismisses, leaving the bean as it was.
        dialog.setLeftButtonListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             dialog.dismiss();
                                         }
                                     }
        );
        // Confirm applies the same three branches as the full picker. Area fields come from the
        // hidden wheel's current item, which is the saved rightPos or 0 after any wheel change.
        dialog.setRightButtonListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              dialog.dismiss();

                                              if (leftList.size()>0&&centerList.size()>0&&rightList.size()>0) {
                                                  addressWheelBean.address = leftList.get(left.getCurrentItem()).getName() +
                                                          centerList.get(center.getCurrentItem()).getName() + rightList.get(right.getCurrentItem()).getName();
                                                  addressWheelBean.provinceId = leftList.get(left.getCurrentItem()).getId();
                                                  addressWheelBean.cityId = centerList.get(center.getCurrentItem()).getId();
                                                  addressWheelBean.areaId = rightList.get(right.getCurrentItem()).getId();
                                                  addressWheelBean.provinceName = leftList.get(left.getCurrentItem()).getName();
                                                  addressWheelBean.cityName = centerList.get(center.getCurrentItem()).getName();
                                                  addressWheelBean.areaName = rightList.get(right.getCurrentItem()).getName();
                                                  addressWheelBean.leftPos = left.getCurrentItem();
                                                  addressWheelBean.centerPos = center.getCurrentItem();
                                                  addressWheelBean.rightPos = right.getCurrentItem();
                                              } else if (leftList.size()>0&&centerList.size()>0&&rightList.size()==0){
                                                  addressWheelBean.address = leftList.get(left.getCurrentItem()).getName() +
                                                          centerList.get(center.getCurrentItem()).getName() ;
                                                  addressWheelBean.provinceId = leftList.get(left.getCurrentItem()).getId();
                                                  addressWheelBean.cityId = centerList.get(center.getCurrentItem()).getId();
                                                  addressWheelBean.areaId = "";
                                                  addressWheelBean.provinceName = leftList.get(left.getCurrentItem()).getName();
                                                  addressWheelBean.cityName = centerList.get(center.getCurrentItem()).getName();
                                                  addressWheelBean.areaName = "";
                                                  addressWheelBean.leftPos = left.getCurrentItem();
                                                  addressWheelBean.centerPos = center.getCurrentItem();
                                                  addressWheelBean.rightPos = 0;
                                              } else if (leftList.size()>0&&centerList.size()==0&&rightList.size()>0){
                                                  addressWheelBean.address = leftList.get(left.getCurrentItem()).getName() +
                                                          rightList.get(right.getCurrentItem()).getName() ;
                                                  addressWheelBean.provinceId = leftList.get(left.getCurrentItem()).getId();
                                                  addressWheelBean.cityId = "";
                                                  addressWheelBean.areaId = rightList.get(right.getCurrentItem()).getId();
                                                  addressWheelBean.provinceName = leftList.get(left.getCurrentItem()).getName();
                                                  addressWheelBean.cityName = "";
                                                  addressWheelBean.areaName = rightList.get(right.getCurrentItem()).getName();
                                                  addressWheelBean.leftPos = left.getCurrentItem();
                                                  addressWheelBean.centerPos = 0;
                                                  addressWheelBean.rightPos = right.getCurrentItem();

                                              }
                                              // Hands back the same bean instance that was passed
                                              // in, already updated in place.
                                              if (addressResult!=null) {
                                                  addressResult.result(addressWheelBean);
                                              }
                                          }
                                      }
        );
    }

    /**
     * Callback for a confirmed pick. Its argument is the caller's own WheelBean, updated in place,
     * not a new object.
     */
    public interface AddressResult{
        public void result(WheelBean addressWheelBean);
    }
}
