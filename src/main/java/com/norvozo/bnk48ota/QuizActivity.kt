/*
 * Runs a 30-question multiple-choice quiz. Each round draws a random question key and shows its
 * text, three choices and a member image, then checks the tapped choice against a stored answer.
 * Questions, answers and images sit in three maps that share keys, and the image key is found by
 * removing a numeric suffix; nameMember is the pool that draws come from. Control goes onCreate →
 * checkOldQuestion → setDataToLayout, then onClick → popupAnswer, whose delayed callback either
 * loops back to checkOldQuestion or, once old_question holds 30 keys, opens ScoreActivity with
 * count_correct. key_name_member and isClickNext are the shared state that tie a tap to the
 * question on screen and block further taps while the result dialog is up.
 */
package com.norvozo.bnk48ota

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.quiz_activity.*
import java.util.Random

/**
 * Acts as its own click listener for the three answer views, so onClick receives whichever of them
 * was tapped.
 */
class QuizActivity : AppCompatActivity(),View.OnClickListener {

    /**
     * Incremented only in popupAnswer's correct branch and passed on as the "score" extra; it is
     * never reset, so it ranges from 0 to 30 over one run of this activity.
     */
    var count_correct:Int = 0
    /**
     * Maps a question key, stripped of its suffix, to the member's drawable; setDataToLayout looks
     * it up with !!, so every stripped key in nameMember must appear here.
     */
    val image = hashMapOf(
                Pair("can",R.drawable.gen1_can),
                Pair("cherprang",R.drawable.gen1_cherprang),
                Pair("izurina",R.drawable.gen1_izurina),
                Pair("jaa",R.drawable.gen1_jaa),
                Pair("jennis",R.drawable.gen1_jennis),
                Pair("jib",R.drawable.gen1_jib),
                Pair("kaimook",R.drawable.gen1_kaimook),
                Pair("kate",R.drawable.gen1_kate),
                Pair("korn",R.drawable.gen1_korn),
                Pair("maysa",R.drawable.gen1_maysa),
                Pair("mind",R.drawable.gen1_mind),
                Pair("miori",R.drawable.gen1_miori),
                Pair("mobile",R.drawable.gen1_moblie),
                Pair("music",R.drawable.gen1_music),
                Pair("namneung",R.drawable.gen1_namneung),
                Pair("namsai",R.drawable.gen1_namsai),
                Pair("nink",R.drawable.gen1_nink),
                Pair("keaw",R.drawable.gen1_keaw),
                Pair("jane",R.drawable.gen1_jane),
                Pair("orn",R.drawable.gen1_orn),
                Pair("noey",R.drawable.gen1_noey),
                Pair("piam",R.drawable.gen1_piam),
                Pair("pun",R.drawable.gen1_pun),
                Pair("pupe",R.drawable.gen1_pupe),
                Pair("satchan",R.drawable.gen1_satchan),
                Pair("tarwaan",R.drawable.gen1_tarwaan)
    )
    // Each entry: question, then the three answer choices
    val name_question = hashMapOf(
            //mobile
            Pair("mobile",arrayOf("โมบาย เป็นเซ็นเตอร์เพลงอะไร","River","Fortune Cookie","Shonichi")),
            Pair("mobile01",arrayOf("โมบาย ถ่ายแบบบนปกนิตยสารอะไร","แพรว","กุลสตรี","around")),
            Pair("mobile02",arrayOf("โมบาย มีพี่สาวชื่อว่าอะไร","โมเม","โมบิล","โมจิ")),

            //jennis
            Pair("jennis",arrayOf("เจนนิษฐ์ มีฉายาเรียกว่าอะไร","ตู้เพลงโมบิล","ลูกพี่","คุณอ๊บ")),
            Pair("jennis01",arrayOf("เจนนิษฐ์ เล่นซีรีส์เรื่องอะไร","Kiss Me Again","Be My Boy","U-Prince")),

            //pun
            Pair("pun",arrayOf("ปัญ รับหน้าที่เป็นอะไรในวง BNK48","กัปตันวง BNK48","กัปตันทีม BIII","รองกัปตันทัม BII")),
            Pair("pun01",arrayOf("ปัญ ออกรายการ Loukgolf's english room ร่วมกับใคร","เฌอปราง, เจนนิษฐ์","เจนนิษฐ์, อร","แก้ว, โมบาย")),
            Pair("pun02",arrayOf("ปัญ มีส่วนสูงกี่เซนติเมตร","160 ซม.","163 ซม.","166 ซม.")),

            //jane
            Pair("jane",arrayOf("เจน มีฉายาเรียกว่าอะไร","สลอต","บอส","ฉลาม")),
            Pair("jane01",arrayOf("เจน เป็นคู่จิ้นกับใคร","ไข่มุก","มิวสิค","นิ้ง")),

            //cherprang
            Pair("cherprang",arrayOf("เฌอปราง ออกรายการปริศนาฟ้าแลบร่วมกับใคร","อร","เนย","โมบาย")),
            Pair("cherprang01",arrayOf("เฌอปราง รับหน้าที่เป็นอะไรในวง BNK48","กัปตันวง BNK48","กัปตันทีม BIII","รองกัปตันทัม BII")),
            Pair("cherprang02",arrayOf("เฌอปราง เป็นคู่จิ้นกับใครในวงที่มีฉายาว่า เรือหลวง","ปัญ","ตาหวาน","มิวสิค")),
            Pair("cherprang03",arrayOf("เฌอปราง เรียนวิทยาลัยนานาชาติ มหาวิทยาลัยมหิดล เช่นเดียวกับใครในวง BNK48","น้ำหนึ่ง","แคนแคน","ตาหวาน")),
            Pair("cherprang04",arrayOf("เฌอปราง ได้ร่วมแสดงภาพยนต์ของค่าย GDH ร่วมกับใคร","เจมส์ ธีรดนย์","ต่อ ธนภพ","สกาย วงศ์รวี")),

            //music
            Pair("music",arrayOf("มิวสิค รับหน้าที่เป็นเซ็นเตอร์เพลง Shonichi รับกับใคร","อร","โมบาย","เนย")),
            Pair("music01",arrayOf("มิวสิค แต่งคอสเพลย์เป็นงานอดิเรกเหมือนกับใครในวง","เฌอปราง","ไข่มุก","เมษา")),

            //namneung
            Pair("namneung",arrayOf("น้ำหนึ่ง เป็นแบรนด์แอมบาสเดอร์ของแบรนด์อะไร","Kawasaki Racing","Yamaha Racing","A.P. Honda Racing")),
            Pair("namneung01",arrayOf("น้ำหนึ่ง เป็นคนจังหวัดอะไร","สิงห์บุรี","กรุงเทพฯ","เชียงราย")),
            Pair("namneung02",arrayOf("น้ำหนึ่ง มีฉายาเรียกว่าอะไร","คุณไข่","คุณหมี","คุณอ๊บ")),

            //satchan
            Pair("satchan",arrayOf("ซัทจัง มีพี่สาวฝาแฝดชื่อว่าอะไร","ทิซ่า","ชินจัง","นัตจัง")),
            Pair("satchan01",arrayOf("ซัทจัง มีสัตว์เลี้ยงเป็นอะไร","กระรอก","เม่นแคระ","หนูแฮมเตอร์")),

            //pupe
            Pair("pupe",arrayOf("ปูเป้ เป็นรูมเมทกับใครในวง BNK48","ไข่มุก","จิ๊บ","โมบาย")),
            Pair("pupe01",arrayOf("ปูเป้ มีฉายาเรียกว่าอะไร","ปู๊บ","เพนกวิน","ฉลาม")),

            //noey
            Pair("noey",arrayOf("เนย เป็นคู่จิ้นกับใครในวง BNK48","นิ้ง","แก้ว","น้ำหนึ่ง")),
            Pair("noey01",arrayOf("เนย อยู่ในแก๊งค์ไหนในวง BNK48","ชราไลน์","ฮาราจูกุ","แก๊งค์กาว")),

            //keaw
            Pair("keaw",arrayOf("แก้ว อายุเยอะที่สุดในวงแล้วใครอายุน้อยที่สุดในวง","จ๋า","ซัทจัง","เปี่ยม")),
            Pair("keaw01",arrayOf("แก้ว มีซิงเกิ้ลคู่กับแจนในเพลง","Oogoe Diamond","Namida Surpries!","Anata to Christmas Eve")),

            //jaa
            Pair("jaa",arrayOf("จ๋า เป็นคู่จิ้นกับใครในวง BNK48","แคนแคน","เฌอปราง","ซัทจัง")),
            Pair("jaa01",arrayOf("จ๋า รับหน้าที่เป็นอะไรในเพลง Shonichi","อันเดอร์เกิร์ล","เซ็มบัตซึ","เซ็นเตอร์")),

            //maysa
            Pair("maysa",arrayOf("เมษา เป็นคู่จิ้นกับใครในวงที่มีฉายาว่า ทีมมีนา","ก่อน","เคท","เปี่ยม")),
            Pair("maysa01",arrayOf("เมษา เรียนอยู่คณะอะไร","คณะวิทยาศาสตร์","คณะสถาปัตยกรรมศาสตร์","คณะนิเทศศาสตร์")),

            //izurina (the later "izurina02" entry replaces the earlier one)
            Pair("izurina01",arrayOf("อิซึรินะ เป็นคนญี่ปุ่นเหมือนกับใครในวง","ปัญ","มิโอริ","ซัทจัง")),
            Pair("izurina02",arrayOf("อิซึรินะ ประกาศเข้าร่วมวง BNK48 เมื่อไร","13 เมษายน 2560","14 เมษายน 2560","15 เมษายน 2560")),
            Pair("izurina02",arrayOf("อิซึรินะ มีฉายาเรียกว่าอะไร","ข้าวหอม","ข้าวฟาง","ข้าวเหนียว")),

            //can
            Pair("can",arrayOf("แคนแคน มีฉายาเรียกว่าอะไร","คุณไข่","คุณหมี","คนคลู")),

            //kaimook
            Pair("kaimook",arrayOf("ไข่มุก อยู่ในแก๊งค์ไหนในวง BNK48","ชราไลน์","ฮาราจูกุ","กุมาร์ไลน์")),
            Pair("kaimook01",arrayOf("ไข่มุก มีรายการอะไรที่ออกอากาศทุกวันพุธ","ครัวคุณไข่","คุณไข่สเตชั่น","DIY BY คุณไข่")),

            //mind
            Pair("mind",arrayOf("มายด์ เกิดวันที่เท่าไร","9 มิถุนายน 2544","6 กันยายน 2544","24 กุมภาพันธ์ 2544")),
            Pair("mind01",arrayOf("มายด์ เป็นเซ็นเตอร์เพลงอะไร","365 วันกับเครื่องบินกระดาษ","พลิ้ว","ความทรงจำและคำอำลา")),

            //namsai
            Pair("namsai",arrayOf("น้ำใส เป็นคนเชียงใหม่ แล้วเพื่อนในวงคนไหนอยู่ภาคเดียวกับน้ำใส","ปูเป้","ตาหวาน","นิ้ง")),
            Pair("namsai01",arrayOf("น้ำใส ติดเซ็มบัตซึครั้งแรกในเพลงอะไร","River","Fortune Cookie","Shonichi")),

            //orn
            Pair("orn",arrayOf("อร เป็นเซ็นเตอร์เพลงอะไร","River","Fortune Cookie","Shonichi")),
            Pair("orn01",arrayOf("อร มีสัตว์เลี้ยงเป็นแมวชื่ออะไร","พิชญ์","โยชิ","ฟลุค")),
            Pair("orn02",arrayOf("อร มีแฟนซองที่มียอดวิวในยูทูปมากกว่า 15 ล้านชื่อเพลงอะไร","ก็ไม่เท่าไร","การะอุ๋ง","มะงึกๆอุ๋งๆ")),
            Pair("orn03",arrayOf("อร เล่นหนังกับค่ายใด","GDH","GTH","T moment")),

            //miori
            Pair("miori",arrayOf("มิโอริ ถูกเลือกให้เล่นละครเวทีกับ AKB48 ที่ประเทศญี่ปุ่นในเรื่องอะไร","ทาคาระซูกะ","สึกิอุตะ","โรมิโอ แอนด์ จูเลียต")),
            Pair("miori01",arrayOf("มิโอริ มีฉายาเรียกว่าอะไร","ข้าวหอม","ข้าวฟาง","ข้าวเหนียว")),

            //kate
            Pair("kate",arrayOf("เคท เป็นคนจังหวัดอะไร","กรุงเทพฯ","เชียงราย","พะเยา")),
            Pair("kate01",arrayOf("เคท ถ่ายแบบบนปกนิตยสารอะไร","แพรว","กุลสตรี","สุดสัปดาห์")),

            //piam
            Pair("piam",arrayOf("เปี่ยม เข้าพบท่านนายกในงานเปิดตัว Happy Family Radio FM 105 MHz ร่วมกับใคร","อร","โมบาย","จ๋า")),
            Pair("piam01",arrayOf("เปี่ยม ติดเซ็มบัตซึครั้งแรกร่วมกับใคร","จิ๊บ","มายด์","น้ำใส")),

            //nink
            Pair("nink",arrayOf("นิ้ง ประกาศเข้าร่วมงานเลือกตั้ง AKB48 53rd Single World Senbatsu เมื่อวันที่เท่าไร","22 มีนาคม 2561","23 มีนาคม 2561","24 มีนาคม 2561")),
            Pair("nink01",arrayOf("นิ้ง มีงานอดิเรกเป็นอะไร","เล่นเกมส์","ดูอนิเมะ","แต่งคอสเพลย์")),

            //korn
            Pair("korn",arrayOf("ก่อน มีน้องชายชื่อว่าอะไร","พอ","สอง","หลัง")),
            Pair("korn01",arrayOf("ก่อน เหตุใดจึงมีฉายาเรียกว่าลุง","อายุเยอะที่สุดในวง","ชอบดม","ชอบกอด")),

            //jib
            Pair("jib",arrayOf("จิ๊บ เคยเป็นรูมเมทร่วมกับใคร","มิวสิค","เจนนิษฐ์","โมบาย")),
            Pair("jib01",arrayOf("จิ๊บ รับหน้าที่เป็นอะไรในเพลง river","อันเดอร์เกิร์ล","เซ็มบัตซึ","เซ็นเตอร์")),

            //tarwaan
            Pair("tarwaan",arrayOf("ตาหวาน มักจะติดรถกลับบ้านกับใครในวง BNK48","อร","เฌอปราง","เจนนิษฐ์")),
            Pair("tarwaan01",arrayOf("ตาหวาน มีส่วนสูงเท่ากับใครในวง","แก้ว","ไข่มุก","เฌอปราง"))
    )
    /**
     * Correct choice per question key. onClick compares it with the tapped view's tag by string
     * equality, so each value must match one of the three choice strings in name_question exactly,
     * or that question can never be answered correctly. "izurina02" appears twice; hashMapOf puts
     * pairs in order, so the later value is kept, and it matches the later question kept in
     * name_question.
     */
    val name_answer = hashMapOf(
            Pair("mobile","Fortune Cookie"),
            Pair("jennis","ลูกพี่"),
            Pair("pun","กัปตันทีม BIII"),
            Pair("jane","สลอต"),
            Pair("cherprang01","กัปตันวง BNK48"),
            Pair("music","เนย"),
            Pair("namneung01","สิงห์บุรี"),
            Pair("cherprang02","มิวสิค"),
            Pair("tarwaan","เฌอปราง"),
            Pair("pupe","โมบาย"),
            Pair("cherprang03","แคนแคน"),
            Pair("noey","น้ำหนึ่ง"),
            Pair("keaw","ซัทจัง"),
            Pair("jaa","แคนแคน"),
            Pair("maysa","ก่อน"),
            Pair("izurina01","มิโอริ"),
            Pair("can","คนคลู"),
            Pair("kaimook","ฮาราจูกุ"),
            Pair("mind","6 กันยายน 2544"),
            Pair("namsai","ปูเป้"),
            Pair("orn","River"),
            Pair("cherprang04","เจมส์ ธีรดนย์"),
            Pair("izurina02","13 เมษายน 2560"),
            Pair("miori","โรมิโอ แอนด์ จูเลียต"),
            Pair("kate","พะเยา"),
            Pair("namneung02","คุณหมี"),
            Pair("piam","จ๋า"),
            Pair("nink","23 มีนาคม 2561"),
            Pair("satchan","นัตจัง"),
            Pair("korn","พอ"),
            Pair("noey01","ชราไลน์"),
            Pair("keaw01","Anata to Christmas Eve"),
            Pair("jib","มิวสิค"),
            Pair("namsai01","River"),
            Pair("piam01","น้ำใส"),
            Pair("miori01","ข้าวเหนียว"),
            Pair("izurina02","ข้าวฟาง"),
            Pair("korn01","ชอบดม"),
            Pair("tarwaan01","แก้ว"),
            Pair("mobile01","แพรว"),
            Pair("cherprang","อร"),
            Pair("pun01","เฌอปราง, เจนนิษฐ์"),
            Pair("orn01","โยชิ"),
            Pair("orn02","มะงึกๆอุ๋งๆ"),
            Pair("jane01","นิ้ง"),
            Pair("kaimook01","ครัวคุณไข่"),
            Pair("kate01","สุดสัปดาห์"),
            Pair("mind01","พลิ้ว"),
            Pair("pupe01","ปู๊บ"),
            Pair("maysa01","คณะสถาปัตยกรรมศาสตร์"),
            Pair("jaa01","เซ็มบัตซึ"),
            Pair("jib01","อันเดอร์เกิร์ล"),
            Pair("satchan01","หนูแฮมเตอร์"),
            Pair("pun02","166 ซม."),
            Pair("orn03","T moment"),
            Pair("mobile02","โมจิ"),
            Pair("jennis01","Be My Boy"),
            Pair("music01","เฌอปราง"),
            Pair("namneung","A.P. Honda Racing"),
            Pair("nink01","ดูอนิเมะ")
    )
    /**
     * Draw pool of 60 entries, one picked by randomQuestion at a time. "izurina02" is listed
     * twice, so there are 59 distinct keys and that key is drawn twice as often. Every key needs a
     * name_question entry, a name_answer entry and, once its numeric suffix is removed, an image
     * entry.
     */
    val nameMember = arrayListOf<String>("mobile","jennis","pun","jane","cherprang01","music","namneung01","cherprang02","tarwaan","pupe","cherprang03","noey","keaw","jaa","maysa","izurina01","can","kaimook","mind","namsai","orn","cherprang04","izurina02","miori","kate","namneung02","piam","nink","satchan","korn","noey01","keaw01","jib","namsai01","piam01","miori01","izurina02","korn01","tarwaan01","mobile01","cherprang","pun01","orn01","orn02","jane01","kaimook01","kate01","mind01","pupe01","maysa01","jaa01","jib01","satchan01","pun02","orn03","mobile02","jennis01","music01","namneung","nink01")
    /**
     * Keys already asked in this run. Its size is both the progress number shown in textCount and
     * the end condition (30) checked in popupAnswer.
     */
    var old_question = ArrayList<String>()
    /**
     * Key of the question on screen. It is set before each checkOldQuestion call and reassigned
     * inside it on a redraw, so onClick always reads the key whose text and choices are displayed.
     */
    var key_name_member = ""
    /**
     * Gate for answer taps: onClick clears it on the first tap of a round, and only popupAnswer's
     * delayed callback sets it back when the next question is shown.
     */
    var isClickNext=true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quiz_activity)

        // old_question is empty here, so the first draw is always accepted and shown as 1/30.
        key_name_member = nameMember[randomQuestion()]
        checkOldQuestion(key_name_member)

        // All three choices go to onClick, which tells them apart only by their tag, not by their
        // id.
        textAnswer1.setOnClickListener(this)
        textAnswer2.setOnClickListener(this)
        textAnswer3.setOnClickListener(this)

        // Starts the Mobile Ads SDK with the app id before the banner in the layout requests its
        // first ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        adView.loadAd(AdRequest.Builder().build())

        // Each callback only logs, except for the reload paths in onAdFailedToLoad and onAdClosed.
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                println("onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                println("onAdFailedToLoad : $errorCode")
                // Only a no-fill result is retried, and the retry happens right away. Other errors
                // leave the banner empty.
                if(errorCode==AdRequest.ERROR_CODE_NO_FILL){
                    adView.loadAd(AdRequest.Builder().build())
                }
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                println("onAdOpened")
            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                println("onAdLeftApplication")
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                println("onAdClosed")
                // Requests a fresh ad once the user comes back from an opened ad, so the banner is
                // filled again after each click-through.
                adView.loadAd(AdRequest.Builder().build())
            }
        })
    }


    // Draws again until a question not yet asked comes up
    private fun checkOldQuestion(key_name:String){
        // Each redraw is a fresh random index into the 60-entry pool. When a new key is needed at
        // most 29 of the 59 distinct keys are used, taking at most 30 entries, so at least half of
        // all draws hit an unused key and the recursion normally stays shallow.
        if(old_question.contains(key_name)){
            key_name_member = nameMember[randomQuestion()]
            checkOldQuestion(key_name_member)
        }else{
            // The key is recorded before display, so the count shown by setDataToLayout already
            // includes the current question.
            old_question.add(key_name)
            setDataToLayout(key_name)
        }
    }

    /**
     * Fills the screen for one key: question text, three choices with matching tags, progress
     * count and member image.
     */
    private fun setDataToLayout(key_name:String){
        clearAlpha()
        // !! throws if the key has no question entry, so every pool key must exist in
        // name_question.
        val arr_data = name_question[key_name]!!
        // Example: on the third accepted question old_question holds 3 keys, so the label reads
        // "3/30".
        val count = old_question.size.toString()+"/30"
        textCount.setText(count)
        textQuiz.setText(arr_data[0])
        textAnswer1.setText(arr_data[1])
        textAnswer2.setText(arr_data[2])
        textAnswer3.setText(arr_data[3])
        // Each tag carries the same string as the visible text; onClick compares the tag, not the
        // text, with name_answer.
        textAnswer1.setTag(arr_data[1])
        textAnswer2.setTag(arr_data[2])
        textAnswer3.setTag(arr_data[3])
        // The image key is the question key without its numeric suffix
        // Example: "cherprang03" becomes "cherprang", and "mobile" stays as it is. Any key whose
        // stripped form has no entry in image makes the !! throw.
        val pic = key_name.replace("01","").replace("02","").replace("03","").replace("04","")
        imageMember.setImageResource(image[pic]!!)
    }
    /**
     * Undoes the 0.5 alpha that onClick leaves on tapped choices, so a new question starts with
     * all three choices fully opaque.
     */
    private fun clearAlpha(){
        textAnswer1.setAlpha(1f)
        textAnswer2.setAlpha(1f)
        textAnswer3.setAlpha(1f)
    }
    /**
     * Returns an index from 0 to nameMember.size - 1, that is 0..59 with the current pool, and
     * prints it; a new Random is made on each call.
     */
    private fun randomQuestion():Int{
        val rand = Random().nextInt(nameMember.size)
        println(rand)
        return rand
    }

    /**
     * Called for the three answer views only. The first tap in a round is graded; later taps while
     * the result dialog is up only dim the view.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            // Dimming happens before the isClickNext check, so even an ignored tap changes alpha
            // until clearAlpha runs for the next question.
            v.setAlpha(.5f)
            if(isClickNext) {
                isClickNext=false
                // Kotlin == on the tag calls equals, so this compares string content; a key with
                // no answer gives null and counts as incorrect.
                if (v.getTag() == name_answer[key_name_member]) {
                    println(" / Correct!")
                    popupAnswer(true)
                } else {
                    println(" X Incorrect!")
                    popupAnswer(false)
                }
            }
        }
    }

    /**
     * Shows a result dialog, counts a correct answer, and after 1200 ms either moves on to the
     * next question or ends the quiz.
     */
    private fun popupAnswer(isCorrect:Boolean) {
        val dialog = Dialog(this)
        // With both cancel paths off the user can't dismiss the dialog; only the delayed callback
        // below closes it, which keeps isClickNext and the next draw in step.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.getWindow().setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_answer)
        val window = dialog.getWindow()
        // Sizes the dialog to 80% of the display width and 50% of its height; for example, a
        // 1080×1920 display gives 864×960 pixels.
        window.setLayout(
                (getScreenWidth(this@QuizActivity) * 0.8).toInt(),
                (getScreenHeight(this@QuizActivity) * 0.5).toInt()
        )
        val imageIcon = dialog.findViewById<ImageView>(R.id.imageIcon)
        val textAns = dialog.findViewById<TextView>(R.id.textAnswer)
        if(isCorrect){
            // count_correct changes only here, once per graded tap.
            count_correct++
            imageIcon.setImageResource(R.drawable.ic_correct)
            textAns.text = "ถูกต้อง"
            textAns.setTextColor(Color.parseColor("#42b75b"))
        }else{
            imageIcon.setImageResource(R.drawable.ic_incorrect)
            textAns.text = "ผิด!"
            textAns.setTextColor(Color.parseColor("#d02a2a"))
        }
        dialog.show()
        // Handler() binds to the looper of the thread it is made on, here the main thread, so the
        // callback can touch views and start activities.
        Handler().postDelayed({
            dialog.cancel()
            // old_question already includes the question just answered, so the quiz ends after the
            // 30th answer; before that, a new round starts.
            if(old_question.size==30){
                val intent = Intent(this, ScoreActivity::class.java)
                // The result goes under the "score" key; finish() removes this activity so Back
                // does not return to the finished quiz.
                intent.putExtra("score",count_correct)
                startActivity(intent)
                finish()
            }else{
                // Taps are enabled again just before the next question is drawn and shown, both in
                // this same callback.
                isClickNext = true
                key_name_member = nameMember[randomQuestion()]
                checkOldQuestion(key_name_member)
            }
        }, 1200)
    }

    /**
     * Display width in pixels as reported by Display.getSize, used to size the answer dialog.
     */
    fun getScreenWidth(activity: Activity): Int {
        val size = Point()
        activity.windowManager.defaultDisplay.getSize(size)
        return size.x
    }

    /**
     * Display height in pixels, read the same way; only popupAnswer uses it.
     */
    fun getScreenHeight(activity: Activity): Int {
        val size = Point()
        activity.windowManager.defaultDisplay.getSize(size)
        return size.y
    }


}
