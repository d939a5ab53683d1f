/*
 * Shows battery details in a fragment. Design capacity is read reflectively from the hidden
 * PowerProfile class, and BatteryReceiver pushes in level, health, technology, remaining time,
 * temperature, plug type and voltage. onCreateView binds every TextView, opens the shared
 * preferences and fills in the capacity before it creates the receiver and sets this fragment as
 * its listener, so the callbacks find the views ready. The callbacks read string resources through
 * the context stored in onAttach. Tapping the voltage row flips a stored mode and registers the
 * voltage receiver again, and onDestroyView unregisters the receiver from the application context.
 */
package app.battery.info

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.battery.BatteryReceiver
import app.battery.PrefKeys
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieListener
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R

/**
 * The class is open, and getProfileAveragePower and getAveragePowerCapacity are open too, so a
 * subclass can replace those two capacity sources.
 */
open class BatteryInfoFragment: Fragment(), BatteryReceiver.BatteryInfoListener, View.OnClickListener {
    /**
     * Set in onAttach and read by onVoltageChanged and onBatteryInfo for string resources, so
     * those callbacks must not run before the fragment is attached.
     */
    private lateinit var context: Context
    private lateinit var levelText: TextView
    private lateinit var remainingText: TextView
    private lateinit var capacityText: TextView
    private lateinit var techText: TextView
    private lateinit var healthText: TextView
    private lateinit var voltageText: TextView
    private lateinit var percentText: TextView
    private lateinit var voltageValueText: TextView
    private lateinit var tempText: TextView
    private lateinit var chargingTypeText: TextView
    private lateinit var voltageLayout: LinearLayout
    private lateinit var batteryHelper: BatteryReceiver
    private lateinit var batteryTemp: String
    private lateinit var plugType: String
    private lateinit var prefs: SharedPreferences
    private lateinit var prefsEditor: SharedPreferences.Editor
    /**
     * Holds the last value that onClick read from "voltage_key".
     */
    private var voltageMode = 0

    /**
     * Battery capacity in mAh; it stays null until updateCapacity runs from onCreateView.
     */
    private var capacity: Double? = null

    // Tries each PowerProfile source in turn and falls back to 3500 mAh.
    private fun updateCapacity() {
        // Each source returns 0.0 on any reflection failure, so a non-positive result moves on to
        // the next source. For example, 0.0 from getBatteryCapacity and 4000.0 from
        // getAveragePowerCapacity give a capacity of 4000.0. The source that wins is called a
        // second time to get the value.
        capacity = if (getBatteryCapacity(requireContext())>0) {
            getBatteryCapacity(requireContext())
        }else if(getAveragePowerCapacity()>0){
            getAveragePowerCapacity()
        }else if (getProfileAveragePower()>0){
            getProfileAveragePower()
        }else
            3500.0

        // Double.toString keeps the decimal, so the fallback shows as "3500.0mAh".
        capacityText.text = "${capacity.toString()}mAh"

    }



    override fun onAttach(c: Context) {
        super.onAttach(c)
        context = c
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_battery_info, container, false)
        // Must be set here because onClick reads and writes these preferences.
        prefs = requireContext().getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE)
        levelText = view.findViewById(R.id.battery_level_tv)
        remainingText = view.findViewById(R.id.remaining_tv)
        capacityText = view.findViewById(R.id.battery_capacity_tv)
        techText = view.findViewById(R.id.battery_tech_tv)
        healthText = view.findViewById(R.id.btry_health)
        voltageText = view.findViewById(R.id.btry_voltage)
        percentText = view.findViewById(R.id.btry_per)
        voltageValueText = view.findViewById(R.id.btry_vol)
        voltageLayout = view.findViewById(R.id.voltage_linear)
        tempText = view.findViewById(R.id.btry_temp)
        chargingTypeText = view.findViewById(R.id.charging_type)
        voltageLayout.setOnClickListener(this)
        // Runs only after capacityText is bound, since updateCapacity writes to it.
        updateCapacity()

        batteryTemp = prefs.getString("batteryTemp", "")!!
        plugType = prefs.getString("plugType", "")!!
        batteryHelper = BatteryReceiver(requireContext())
        // From here on callbacks may arrive, and every view they touch is already bound above.
        batteryHelper.setListener(requireContext(), this)
        val animationView = view.findViewById<LottieAnimationView>(R.id.lottie)
        // Supplying a failure listener replaces Lottie's default handling of load failures with
        // the empty handler below.
        animationView.setFailureListener(object : LottieListener<Throwable?> {
            override fun onResult(result: Throwable?) {
                handleFailure(result)
            }

            // Animation load failures are ignored.
            fun handleFailure(result: Throwable?) {
            }
        })
        // An exception while setting the raw animation is printed, and the view is still returned
        // without the animation.
        try{
            animationView.setAnimation(R.raw.battery_info)
        }catch (e: Exception){
            e.printStackTrace()
        }

        return view
    }


    /**
     * Builds PowerProfile with the fragment's context only while getContext() is non-null, then
     * calls getAveragePower("battery.capacity"). A null instance makes the reflective call on the
     * instance method throw. That exception, any other exception or a null result gives 0.0.
     */
    open fun getProfileAveragePower():Double{
        var powerProfile: Any? = null
        try{
            powerProfile = if (getContext() != null) {
                Class.forName("com.android.internal.os.PowerProfile").getConstructor(
                    Context::class.java
                )
                    .newInstance(getContext())
            } else {
                null
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        try
        {
            return Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getAveragePower", String::class.java)
                .invoke(powerProfile, "battery.capacity") as Double? ?: 0.0
        }catch (e:Exception)
        {
            e.printStackTrace()
        }
        return 0.0

    }

    /**
     * Calls PowerProfile's no-argument getBatteryCapacity on a fresh instance. A missing class or
     * method, a failing constructor or a result that is not a Double ends in the catch and returns
     * 0.0.
     */
    fun getBatteryCapacity(context: Context): Double {
            return try {
            Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity")
                    .invoke(
                        Class.forName("com.android.internal.os.PowerProfile")
                            .getConstructor(Context::class.java)
                            .newInstance(context)
                    ) as Double
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        0.0
    }
}

    /**
     * If the constructor fails, powerProfile becomes null, and the later call throws and returns
     * 0.0. Unlike getProfileAveragePower, a null result also lands in the catch because of the
     * non-null cast, and this second failure is not printed.
     */
    open fun getAveragePowerCapacity():Double{
        var powerProfile: Any?
        try{
            powerProfile =                 Class.forName("com.android.internal.os.PowerProfile").getConstructor(
                Context::class.java
            )
                .newInstance(getContext())
        }catch (e:Exception){
            powerProfile = null
            e.printStackTrace()
        }
        try
        {
            return Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getAveragePower", String::class.java)
                .invoke(powerProfile, "battery.capacity") as Double
        }catch (e:Exception)
        {
            return 0.0
        }

    }

    override fun onVoltageChanged(voltage: String) {
        voltageText.text = voltage
        // The power_of_supply label is put in front of the raw voltage string as it arrives.
        val info: String = context.getString(R.string.power_of_supply) + voltage
        voltageValueText.text = info
    }

    override fun onBatteryInfo(tech: String, health: String, level: Int, remaining: String,temp: String, plugType: String) {
        // A level of 85 shows as "85%" in both percentText and levelText.
        percentText.text = level.toString() + "%"
        healthText.text = health
        techText.text = tech
        remainingText.text = remaining
        levelText.text = level.toString() + "%"
        tempText.text = (context.getString(R.string.temp_of) + temp)
        // plugType here is the callback parameter, which hides the field of the same name.
        chargingTypeText.text = plugType
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if batteryHelper is not registered on the
     * application context at this point.
     */
    override fun onDestroyView() {
        // BatteryReceiver registered itself on the application context in onCreateView.
        requireContext().applicationContext.unregisterReceiver(batteryHelper)
        super.onDestroyView()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.voltage_linear) {
            // A missing key reads as 5, so the first tap stores 1. After that, a stored 1 becomes
            // 5 and any other value becomes 1.
            voltageMode = prefs.getInt("voltage_key", 5)
            if (voltageMode == 1) {
                prefsEditor = prefs.edit()
                prefsEditor.putInt("voltage_key", 5)
            } else {
                prefsEditor = prefs.edit()
                prefsEditor.putInt("voltage_key", 1)
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so any later read of the same preferences file, such as one during
            // registerVoltageReceiver, sees the new mode.
            prefsEditor.apply()
            batteryHelper.registerVoltageReceiver(requireContext())
        }
    }
}
