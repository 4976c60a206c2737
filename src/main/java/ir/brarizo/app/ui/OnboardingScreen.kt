/*
 * Shows the first-run slides and the sign-in and registration form. OnboardingScreen pages through
 * a fixed list of three slides in a HorizontalPager. Its bottom bar shows page dots, a button that
 * moves to the next slide (or calls onComplete on the last one) and a skip link that calls onSkip.
 * LoginScreen keeps the form fields and a sign-in/register mode in local Compose state and passes
 * them to onLogin or onRegister on submit. The caller reports progress back through isWorking and,
 * for registration, through a callback that switches the form back to sign-in; the three private
 * label composables choose their text from that same mode and flag.
 */
package ir.brarizo.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.brarizo.app.R
import ir.brarizo.app.ui.theme.gold
import ir.brarizo.app.ui.theme.goldDeep
import ir.brarizo.app.ui.theme.ink
import ir.brarizo.app.ui.theme.inkSoft
import ir.brarizo.app.ui.theme.line
import ir.brarizo.app.ui.theme.paper
import kotlinx.coroutines.launch

/**
 * The list order is the pager order, and its size sets both the page count and the number of dots.
 * The last entry's index is the one at which the button stops scrolling and calls onComplete
 * instead.
 */
private val onboardingSlides = listOf(
    OnboardingSlide(
        imageRes = R.drawable.onboarding_mental_health_ai_v1,
        kicker = "روانای",
        title = "سلامت روان، با نگاه هوش مصنوعی",
        body = "تقاطع\u0650 تازه\u200cای از دانش سلامت روان و فناوری را دقیق\u200cتر و انسانی\u200cتر دنبال کن."
    ),
    OnboardingSlide(
        imageRes = R.drawable.onboarding_specialist_content_v1,
        kicker = "خبر و تحلیل تخصصی",
        title = "آنچه در این حوزه تازه است",
        body = "خبرها، مقاله\u200cها و بحث\u200cهای مهم\u0650 هوش مصنوعی در سلامت روان را یک\u200cجا بخوان."
    ),
    OnboardingSlide(
        imageRes = R.drawable.onboarding_research_v1,
        kicker = "پژوهش تازه",
        title = "پژوهش را با پرسش\u200cهای بهتر بخوان",
        body = "از مطالعه\u0654 تازه تا محدودیت\u200cها و معنای آن برای متخصصان و دانشجویان."
    )
)

/**
 * The caller decides what finishing and skipping lead to. This screen only tracks which slide is
 * showing, through the pager state.
 */
@Composable
fun OnboardingScreen(onComplete: () -> Unit, onSkip: () -> Unit) {
    // pageCount is read through a lambda, so with three slides the pager has pages 0, 1 and 2.
    val pagerState = rememberPagerState(pageCount = { onboardingSlides.size })
    val scope = rememberCoroutineScope()
    // Keyed on the pager state, onComplete and the scope, so a new onComplete from the caller
    // builds a new handler instead of calling a stale one. currentPage is read when the click
    // happens, not when the lambda is built.
    val advance = remember(pagerState, onComplete, scope) {
        {
            // On page 2 (lastIndex of three slides) a click calls onComplete. On page 0 or 1 it
            // animates to page 1 or 2.
            if (pagerState.currentPage == onboardingSlides.lastIndex) onComplete()
            else {
                // animateScrollToPage suspends, so it runs in the composition-bound scope. That
                // scope is cancelled if the screen leaves composition mid-animation.
                scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                // scope.launch returns a Job, so this Unit makes both branches produce Unit. The
                // lambda then has type () -> Unit, as Button's onClick needs.
                Unit
            }
        }
    }
    // With zero content insets, the Scaffold pads its content only for the bottom bar's height.
    // The slide image therefore runs up under the status bar, and the bottom bar handles the
    // navigation bar itself.
    Scaffold(
        containerColor = ink,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color(0xF2171511))
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp, vertical = 14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                    // Top alignment keeps the larger current dot and the smaller ones on a shared
                    // top edge rather than centring them.
                    Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                        // Each dot is compared with currentPage on every recomposition. The
                        // current one is 9dp and gold, and the rest are 7dp and translucent white.
                        repeat(onboardingSlides.size) { page ->
                            Box(
                                Modifier
                                    .size(if (page == pagerState.currentPage) 9.dp else 7.dp)
                                    .clip(CircleShape)
                                    .background(if (page == pagerState.currentPage) gold else Color(0x99FFFFFF))
                            )
                        }
                    }// end of indicators
                // Spacer between the dots and the button.
                Spacer(Modifier.height(13.dp))
                // Shares the same handler as a swipe-independent way to advance. Swiping also
                // changes currentPage, which updates the dots and this button's label.
                Button(
                    onClick = advance,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = gold,
                        contentColor = paper
                    )
                ) {
                    // On the last slide the label switches to the finishing text, because the same
                    // click then calls onComplete instead of scrolling.
                    Text(
                        text = if (pagerState.currentPage == onboardingSlides.lastIndex) "پيشنهاد گفت‌وگويِ آرام" else "ادامه",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
                // Skipping bypasses the remaining slides and goes straight to onSkip, whatever
                // page is showing.
                TextButton(onClick = onSkip)
                 {
                    Text("رد شدن", color = Color.White.copy(alpha = .80f))
                 }
            }
        }
    ) { padding ->
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize().padding(padding)) { page ->
            val slide = onboardingSlides[page]
            // Layers, from bottom to top: the cropped full-size image, a dark top fade, the first
            // slide's title, a bottom fade into ink, and the slide text.
            Box(Modifier.fillMaxSize()) {
                // The image is decorative and its content description is null. Crop fills the page
                // and trims whichever sides overflow.
                Image(
                    painter = painterResource(slide.imageRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // A 76dp fade from dark to transparent behind the status bar area. It keeps the
                // top title and system icons readable over a bright image.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(76.dp)
                        .align(Alignment.TopCenter)
                        .background(
                            Brush.verticalGradient(
                                listOf(Color.Black.copy(alpha = 0.70f), Color.Transparent)
                            )
                        )
                )
                // The app title is drawn over the first slide only. Later slides rely on their own
                // kicker text.
                if (page == 0)
                
                {
                    Text(
                        text = "رواناے",
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 20.dp),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // A 210dp fade from transparent into solid ink. It darkens the image behind the
                // slide text and meets the ink-coloured bar below without a visible edge.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .height(210.dp)
                        .background(
                            Brush.verticalGradient(
                                listOf(Color.Transparent, ink.copy(alpha = .88f), ink)
                            )
                        )
                )
                // Placed at the bottom end of the page and aligned to the layout's end edge, on
                // top of the bottom fade.
                Column(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(horizontal = 24.dp, vertical = 18.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.End
                ) {
                    // The kicker is a short gold label above the title.
                    Text(slide.kicker, color = gold, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
                    Spacer(Modifier.height(6.dp))
                    Text(slide.title, color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
                    Spacer(Modifier.height(10.dp))
                    Text(slide.body, color = Color.White.copy(alpha = .80f), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

/**
 * isWorking is owned by the caller. While true, submitting is disabled and the button shows a
 * spinner. The form state lives here and is lost if this composable leaves composition.
 */
@Composable
fun LoginScreen(
    isWorking: Boolean,
    onLogin: (String, String) -> Unit,
    onRegister: (String, String, String, String, (String) -> Unit) -> Unit,
    onContinueAsGuest: () -> Unit
) {
    // Starts in sign-in mode. The toggle link and a finished registration are the only things that
    // change it.
    var mode by remember { mutableStateOf(AccountMode.LOGIN) }
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Null means no message is shown. It is set only by the registration callback and is not
    // cleared when the mode is toggled.
    var registrationMessage by remember { mutableStateOf<String?>(null) }
    // Shared by every text field so they all use the same gold focus and neutral idle colours.
    val inputColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = ink,
        unfocusedTextColor = ink,
        cursorColor = goldDeep,
        focusedBorderColor = goldDeep,
        unfocusedBorderColor = line,
        focusedLabelColor = goldDeep,
        unfocusedLabelColor = inkSoft
    )
    val colors = ButtonDefaults.buttonColors(
        containerColor = gold,
        contentColor = paper
    )
    // Remembered only on the two callbacks. It still sees current input because mode, name, phone,
    // email and password are state delegates read at click time.
    val submit = remember(onLogin, onRegister) {
        {
            // In sign-in mode only phone and password are sent, and name and email are ignored
            // even if filled earlier.
            if (mode == AccountMode.LOGIN) {
                onLogin(phone, password)
            } else {
                // Name, phone, email and password are sent. The trailing lambda is how the caller
                // reports a result message back into this form.
                onRegister(name, phone, email, password) { message ->
                    registrationMessage = message
                    // After registering, the form returns to sign-in with the phone kept and the
                    // password blanked, so the user only retypes the password to sign in.
                    mode = AccountMode.LOGIN
                    password = ""
                }
            }
        }
    }
    // imePadding comes before safeDrawing so the keyboard shrinks the area the card is centred in.
    // The card's inner scroll then keeps the fields reachable.
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF10272C),
                        ink,
                        Color(0xFF302717)
                    )
                )
            )
            .imePadding()
            .windowInsetsPadding(WindowInsets.safeDrawing),
        contentAlignment = Alignment.Center
    ) {
        // Width is capped at 520dp before the 24dp padding. A 360dp-wide screen gives a 312dp
        // card, and a tablet gives at most 472dp.
        Card(
            modifier = Modifier.widthIn(max = 520.dp).fillMaxWidth().padding(24.dp),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFDFCF7F0),
                contentColor = ink
            )
        ) {
            // Scrolls when the form is taller than the space left (small screen, keyboard open).
            Column(
                Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.brarizo_app_icon),
                    contentDescription = "نشان روانای",
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(22.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.height(14.dp))
                Text(
                    text = "روانای",
                    color = ink,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = if (mode == AccountMode.LOGIN) {
                        "ورود به حساب کاربری"
                    } else {
                        "درخواست عضویت در روانای"
                    },
                    color = Color(0xFF514D46),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(20.dp))
                // The name field appears only when registering. Its value is kept when switching
                // back and forth.
                if (mode == AccountMode.REGISTER) {
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("نام و نام خانوادگي") },
                        singleLine = true,
                        colors = inputColors
                    )
                    Spacer(Modifier.height(10.dp))
                }
                // One field serves both modes. In sign-in mode it takes a phone or username, and
                // in register mode only a phone.
                OutlinedTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        PhoneFieldLabel(mode)
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    colors = inputColors
                )
                // Email is shown only in register mode. Its label marks it as optional, but
                // nothing here checks whether it is empty.
                if (mode == AccountMode.REGISTER) {
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = email,
                        onValueChange = { email = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("پست الکترونيک (اختياري)") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        singleLine = true,
                        colors = inputColors
                    )
                }
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("رمز عبور") },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    colors = inputColors
                )
                Spacer(Modifier.height(18.dp))
                // Disabled while isWorking, so a second click cannot send another request before
                // the first finishes.
                Button(
                    onClick = submit,
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    enabled = !isWorking,
                    shape = RoundedCornerShape(16.dp),
                    colors = colors
                ) {
                    SubmitButtonLabel(isWorking, mode)
                }
                // Flipping the mode only changes which fields and labels show. The typed values
                // stay in state.
                TextButton(
                    onClick = {
                        mode = if (mode == AccountMode.LOGIN) AccountMode.REGISTER else AccountMode.LOGIN
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = goldDeep)
                ) { ModeSwitchLabel(mode) }
                // registrationMessage is a delegated var, so the null check cannot smart-cast it.
                // requireNotNull unwraps it, and this guard means it never throws here.
                if (registrationMessage != null) Text(
                    text = requireNotNull(registrationMessage),
                    color = goldDeep,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Guest access goes straight to the caller without reading any field.
                TextButton(
                    onClick = onContinueAsGuest,
                    colors = ButtonDefaults.textButtonColors(contentColor = goldDeep)
                ) { Text("ادامه به‌عنوان مهمان") }
                // A standing note that members' special articles are enabled only after an
                // administrator approves the account.
                Text(
                    text = "مقاله\u200cهای ویژه\u0654 روانای پس از تأیید مدیر برای حساب شما فعال می\u200cشوند.",
                    color = Color(0xFF6B6256),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

/**
 * The identifier field's label: signing in takes a phone or a username, registering a phone.
 */
@Composable
private fun PhoneFieldLabel(mode: AccountMode) {
    // Chooses the identifier label from the mode.
    Text(if (mode == AccountMode.LOGIN) "شمارهٔ موبایل یا نام کاربری" else "شمارهٔ موبایل")
}

/**
 * A progress ring while a request is under way, else the mode's action.
 */
@Composable
private fun SubmitButtonLabel(isWorking: Boolean, mode: AccountMode) {
    // Sized at 22dp with a 2dp stroke in paper colour so it fits inside the 50dp button on the
    // gold fill.
    if (isWorking) CircularProgressIndicator(Modifier.size(22.dp), color = paper, strokeWidth = 2.dp)
    else Text(if (mode == AccountMode.LOGIN) "ورود" else "ارسال درخواست عضویت", fontWeight = FontWeight.Bold)
}

/**
 * The link's text names the other mode.
 */
@Composable
private fun ModeSwitchLabel(mode: AccountMode) {
    // The link shows the opposite mode from the current one, matching what a click switches to.
    Text(if (mode == AccountMode.LOGIN) "حساب ندارید؟ درخواست عضویت" else "حساب دارید؟ ورود")
}
