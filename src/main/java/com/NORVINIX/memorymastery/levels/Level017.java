package com.NORVINIX.memorymastery.levels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.NORVINIX.memorymastery.LvlSelection;
import com.NORVINIX.memorymastery.R;
import com.NORVINIX.memorymastery.ui.LevelVictory;
import com.NORVINIX.memorymastery.ui.TempoDerrota;
import com.NORVINIX.memorymastery.ui.TempoGUI;
import com.NORVINIX.memorymastery.ui.TempoPause;
import com.NORVINIX.memorymastery.utils.LevelAction;
import com.NORVINIX.memorymastery.utils.MyGLSurfaceView;
import com.NORVINIX.memorymastery.utils.MyGrid;
import com.NORVINIX.memorymastery.utils.SendInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * A timed level of two rounds with an 80-second limit. Boosters add time or multiplier, and stars
 * and progress are saved on completion.
 */
public class Level017 extends FragmentActivity 
{
	/*
	 * Propiedades
	 * */
	
	private MyGrid mGrid;
	/**
	 * Shown only between round announcements and while no overlay is open. Touch is stopped once
	 * the level ends.
	 */
	public MyGLSurfaceView mView;
	public Button pauseButton;
	private TempoGUI fragment;

	/**
	 * Last score reported by the grid. It alone decides the stars, the stored best score and the
	 * victory screen.
	 */
	private int points;
	private int random;

	/**
	 * Last round number reported by the grid. A repeated report of the same round does not replay
	 * the round announcement.
	 */
	private int rs;
	private final int rounds = 2;
	
	private int moves = 25;
	private int multi = 1;
	/**
	 * 0 means the pause menu may open. 1 means a pause or booster overlay is up and the countdown
	 * is stopped.
	 */
	public int pauseCount = 0;
	private int finish = 0;

	private ImageView roundView;

	private CountDownTimer countdown;
	/**
	 * Milliseconds left on the running countdown, updated on every tick. It is the only record
	 * used to restart the timer after a pause or a time booster.
	 */
	private long lasttime;
	
	private AdView adView;
	private InterstitialAd mInterstitialAd;

	private boolean Insload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tempogl_layout);//se indica que layout se debe usar
		fragment =(TempoGUI)getSupportFragmentManager().findFragmentById(R.id.GUI_fragment);
		
		//propiedades IMPORTANTE
		mGrid = new MyGrid(); //Adaptador para manejar el grid que tambien sirve de interconexion entre los widgets
		mGrid.setGridSize(8,2,8);//se estipula el tamaño del grid y la cantidad de jugadas que puede hacer el jugador por turno
		mGrid.setRounds(rounds);
		mGrid.setRoundTwo(4,5,10);//se estable cuantos simbolos se generan al azar
		
		
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) //fondo dependiendo de la orientacion del dispositivo
		{
			getWindow().setBackgroundDrawableResource(R.drawable.back);
        }
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
			getWindow().setBackgroundDrawableResource(R.drawable.back_p);
        }
		
		mView = (MyGLSurfaceView) findViewById(R.id.glview);//se indica que vista se usara
		mView.setZOrderOnTop(true);
		mView.placeGrid(mGrid);//se le envia a la vista el objeto del grid para que pueda trabajar con la tabla
		mView.trasnferMoves(5);//definicion del numero de movimientos del que el jugador dispone
		// This duration has to match the 80000 ms countdown below, or the displayed and real time
		// disagree.
		fragment.startTime(80000);//se inicia el temporizador
		mView.setProjection(3);
		mGrid.setProjection(3);
		String adsPost;
        adView = (AdView)this.findViewById(R.id.wadView);
        adView.loadAd(new AdRequest.Builder().build());

		SharedPreferences countAds = getSharedPreferences("countads", MODE_PRIVATE);
		adsPost = countAds.getString("adcount",getResources().getString(R.string.adcount_default));

		// Throws NumberFormatException if the stored count is not an integer. The interstitial is
		// requested only when the count is above 3.
		random = Integer.parseInt(adsPost.toString());

		if(random > 3)
		{
			requestNewInterstitial();
 		}
		
		
		roundView = (ImageView) findViewById(R.id.roundimage);
		playRound(1);//animacion que anuncia la primera ronda del nivel
		pauseButton = (Button)findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(myhandler1);
		
		countdown = new CountDownTimer(80000, 1000)//se define el temporizador
		{
		     public void onTick(long millisUntilFinished)//bucle del temporizador
		     {
		       fragment.loadTime(millisUntilFinished);//se envia la informacion del temporizador al fregment para mostrarlo al usuario
		       lasttime = millisUntilFinished;
		     }
		     public void onFinish()//condicion de temporizador de acabarse
		     {
		         fragment.loadTime(0);//se envia la informacion del temporizador al fregment para mostrarlo al usuario
		         defeat();
		     }
		  }.start();
		
		LevelAction onListener = new LevelAction()//onListener es el callback para registrar acciones al momento de compras en la mall
		{
			// houtai 0 hides the grid while the booster choice is open, 1 declines and resumes,
			// and 2 applies the booster and resumes. Any other value does nothing.
			public void onMultiBooster(int houtai, String product)
			{
				if(houtai == 0)
				{
					hide();//si el usuario pide mas tiempo
				}
				else if(houtai == 1)
				{
					nobooster();//si el usuario no hara uso del booster
					continuegame();
				}
				else if(houtai == 2)
				{
					multibooster(product);//se utiliza el booster y se envian todos los parametros necesarios
					continuegame();
					// The multiplier booster leaves the timer stopped, so it has to be restarted
					// explicitly.
					resumetimer();
				}
			}
			public void onTempoBooster(int houtai, String product) 
			{
				if(houtai == 0)
				{
					hide();//si el usuario pide mas tiempo
				}
				else if(houtai == 1)
				{
					nobooster();//si el usuario no hara uso del booster
					continuegame();
				}
				else if(houtai == 2)
				{
					tempobooster(product);//se usa el booster para aumentar el tiempo
					// No resumetimer() call here, because tempobooster() already starts a fresh
					// countdown.
					continuegame();
				}
				
			}
			public void onMovesBooster(int houtai, String product) 
			{
				
			}
			public void onMall(int houtai) 
			{
				if(houtai == 1)
				{
					nobooster();//si el usuario no hara uso del booster
					continuegame();
				}
			}
		};
		
		fragment.setOperationCompletedListener(onListener);
		
		SendInfo get = new SendInfo()
		{
			public void onPassScore(int score) //obtencion de datos del grid
			{
				points = score;
				fragment.loadPoints(String.valueOf(score));//se envia el puntaje al fregment para mostrarlo al usuario
			}
			public void onPassMulti(int multiplier)
			{
				multi = multiplier;
				fragment.loadMulti(String.valueOf(multiplier));
			}
			public void onPassMoves(int movesLeft)
			{
				
			}
			public void onPassRounds(final int round)
			{
				// The next round is announced only when the round number goes up and more rounds
				// remain. With rounds = 2, a report of round 1 schedules playRound(2) 1.5 s later.
				if(round > rs && round < rounds)
				{
					new Handler().postDelayed(new Runnable()
					{
						public void run() 
						{
							playRound(round+1);
						}
					}, 1500);
				}
				rs = round;
			}
			public void onPassAll(int result, int value, int status)//0 significa accion sin ningun resultado finalizado, 1 es vicoria total, 2 es fin de todos los niveles
			{
				// Only status 2 ends the level here. Other status values are ignored.
				if(status == 2)
				{
					mView.stopTouch();
					countdown.cancel();
					// Once finish is 1, back presses and onPause no longer open the pause menu
					// over the result screen.
					finish = 1;
					pauseButton.setEnabled(false);
					fragment.boosterButton01.setEnabled(false);
					fragment.boosterButton02.setEnabled(false);
					FinalOperation();
				}
			}
		};
		mView.setOperationCompletedListener(get);//se envia el callback para que el grid se pueda comunicar con este con la clase activity
		
		// Orientation is left to the sensor. The background is swapped in onConfigurationChanged
		// when the activity handles the change itself.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/*
	 * Metodo para comenzar el juego.
	 * */
	
	   public void continuegame()//metodo que continua el juego en caso de apretar el boton para pausar
	     {
	   	    mView.setVisibility(View.VISIBLE);//se muestra la vista para interactuar con el grid
			pauseButton.setVisibility(View.VISIBLE);//se muestra el boton de pausa
			// Lets the pause button and the grid's return after an announcement work again.
			pauseCount = 0;//contador de pausa pasa a ser 0 para poder volver a usar el boton de pausa
	     }
	   
	   /*
	    * Metodo para truco para desplegar zonas en juego.
	    * */
	   
	 	public void hide()//metodo utilizado cuando el usuario pide mas tiempo en el juego para usar un booster
	     {
	 		mView.setVisibility(View.GONE);//se deja de mostrar el grid
	 		pauseButton.setVisibility(View.GONE);//se deja de mostrar el boton de pausa
	 		pauseTimer();
	 		// This must come after pauseTimer(), because pauseTimer() only cancels the countdown
	 		// while pauseCount is still below 1.
	 		pauseCount = 1;//se indica que se tiene el countador de pausa en 1 para que por el momento no se pueda usar el boton de pausa
	     } //esto se hace para que no el flujo de fragment no se ralle al tener tantos fragment activos al tiempo 
	   
	   /*
	    * Metodo para hacer uso de booster de tiempo.
	    * */
	        
	 	public void tempobooster(String product)//se le suman 15 segundos al temporizador
		{
	 		fragment.loadTime(lasttime + 15000);//se manda la informacion a mostrar al fragment
	 		// Adds 15 s to what was left. For example, 42000 ms remaining becomes a new 57000 ms
	 		// countdown that replaces the old one.
	 		countdown = new CountDownTimer(lasttime + 15000 , 1000)
	 		{
			     public void onTick(long millisUntilFinished) 
			     {
			    	 fragment.loadTime(millisUntilFinished);
			    	 lasttime = millisUntilFinished;
			     }
			     public void onFinish() 
			     {
			    	 	fragment.loadTime(0);//se envia la informacion del temporizador al fregment para mostrarlo al usuario
						defeat();
			     }
			  }.start();
			  
	 		fragment.setbooster01(product);
			fragment.mboost = false;//se vuelve a estipular que el boton es usable y no se usara en la misma acción
		}
	 	
		   /*
		    * Metodo para hacer uso de booster de multiplicador de puntos.
		    * */
	 	
	 	public void multibooster(String product)//metodo usado para hacer uso del booster de multiplicador de puntos
		{
			mView.multiBoost();//se llama un método en el grid para incrementar los puntos
			// Shows the value multi will have after the next assignment; for example, a multiplier
			// of 2 is shown as 7.
			fragment.multiBooster(""+(multi+5));//se le envia la informacion de multiplicador al fragment para mostrarlo al usuario
			fragment.setbooster02(product);
			multi = multi + 5;
			fragment.mulboost = false;//se vuelve a estipular que el boton es usable y no se usara en la misma acción
		}
	 	
		   /*
		    * Metodo para no hacer uso de booster.
		    * */
	 	
	 	public void nobooster()
	 	{
	 		// Clears all booster flags so the buttons can be used again, then restarts the
	 		// countdown from lasttime.
	 		fragment.mboost = false;
			fragment.mulboost = false;
	 		fragment.mallboost = false;
	 		resumetimer();
	 	}
	     
		/*Metodo para desplegar al usuario la ronda en la que se encuentra
		 * */
	
		 private static  Point getDisplaySize(final Display display) 
		 {
			final Point point = new Point();
			try {
				display.getSize(point);
			} catch (NoSuchMethodError ignore) 
			{
				point.x = display.getWidth();
				point.y = display.getHeight();
			}
				return point;
		 }
		 
		 public void playRound(final int i) 
		 {
		   
		      mView.setVisibility(View.GONE);
			  Display display = getWindowManager().getDefaultDisplay();
			  
			  Point point = new Point();
			  point = getDisplaySize(display);
			  
			  Animation inAnim;
			  Animation outAnim;
			  
			  int h = point.y;
			  int w = point.x;

			  // Slides across the longer screen side so the image starts and ends fully off screen
			  // in either orientation. On a 1080x1920 portrait screen it enters from x = -1920.
			  if(h>w)
			  {
				      inAnim = new TranslateAnimation(-h, 0, 0, 0);//animacion que usada para anunciar la siguiente ronda
					  inAnim.setInterpolator(new LinearInterpolator());
					  inAnim.setDuration(700);
					  inAnim.setFillAfter(false);

					  outAnim = new TranslateAnimation(0, h, 0, 0);
					  outAnim.setInterpolator(new LinearInterpolator());
					  outAnim.setDuration(600);
					  // Keeps the image off screen after it slides out. The in-animation does not
					  // fill after.
					  outAnim.setFillAfter(true);
			  }
			    else
			    {
			    	  inAnim = new TranslateAnimation(-w, 0, 0, 0);//animacion que usada para anunciar la siguiente ronda
					  inAnim.setInterpolator(new LinearInterpolator());
					  inAnim.setDuration(700);
					  inAnim.setFillAfter(false);

					  outAnim = new TranslateAnimation(0, w, 0, 0);
					  outAnim.setInterpolator(new LinearInterpolator());
					  outAnim.setDuration(600);
					  outAnim.setFillAfter(true);
			    }
			  
			  // The in-animation takes 700 ms and the out-animation starts at 2000 ms, so the
			  // image rests for about 1.3 s. Values other than 1 to 3 hide the grid without
			  // scheduling it to reappear.
			  if(i == 1)//en los if se revisa cada uno de los round para poder cambiar la imagen que se despliega
			  {
				  roundView.setImageResource(R.drawable.ronda01);
				  roundView.startAnimation(inAnim);
				  final Animation out = outAnim;
				  new Handler().postDelayed(new Runnable()
				  {
					  public void run() 
					  {
						  roundView.startAnimation(out);
						  // The grid reappears after the announcement only when no pause or
						  // booster overlay opened meanwhile.
						  if(pauseCount < 1)
						  {
							  mView.setVisibility(View.VISIBLE);
						  }
					  }
				  }, 2000);
			  }
			  if(i == 2)
			  {
				  roundView.setImageResource(R.drawable.ronda02);
				  roundView.startAnimation(inAnim);
				  final Animation out2 = outAnim;
				  new Handler().postDelayed(new Runnable()
				  {
					  public void run() 
					  {
						  roundView.startAnimation(out2);
						  if(pauseCount < 1)
						  {
							  mView.setVisibility(View.VISIBLE);
						  }
					  }
				  }, 2000);
			  }
			  if(i == 3)
			  {
				  roundView.setImageResource(R.drawable.ronda03);
				  roundView.startAnimation(inAnim);
				  final Animation out3 = outAnim;
				  new Handler().postDelayed(new Runnable()
				  {
					  public void run() 
					  {
						  roundView.startAnimation(out3);
						  if(pauseCount < 1)
						  {
							  mView.setVisibility(View.VISIBLE);
						  }
					  }
				  }, 2000);
			  }
		}

		 public void repause()
		 {
			 	fragment.repause(0);
			 	adView.setVisibility(View.INVISIBLE);
		 }
		/*
		 * Metodo para llamar al menu de pausa
		 * */
		
		 public void pause()
		 {
			 // The pause menu is added only if no pause or booster overlay is already up. The
			 // guard keeps stacked fragments from being added over one another.
			 if(pauseCount < 1)//si el usuario puede volver a pausar el juego, condicion necesaria para evitar error que hacen fallar al juego
			 {
				 countdown.cancel();//se detienen la cuenta del temporizador
				 mView.setVisibility(View.GONE);//se deja de mostrar el grid
				 TempoPause oye = new TempoPause();//creación de un fragment
				 oye.setArguments(getIntent().getExtras());//necesario para funcionar bien los fragment
				 oye.setLevel(16);
				 oye.sayad(random , mInterstitialAd);
				 oye.adisload(chadload());
				 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//transaccion para agregar el fragment
				 transaction.add(R.id.victory_container, oye);
				 transaction.addToBackStack("fragA");
				 transaction.commit();//se agrega el fragment a la transacción y se ejecuta
				 adView.setVisibility(View.VISIBLE);
			 }
			 // Set even when the menu was not added, so the game stays locked as paused until
			 // continuegame() resets it.
			 pauseCount = 1;//el contador de pausa pasa a ser 1 para evitar que se pueda volver pausar
			 fragment.repause(1);
		 }
		   public void pauseTimer()
		   {
			   if(pauseCount < 1)
			   {
				   countdown.cancel();
			   }
		   }
		 
		   public void resumetimer()
		   {
			   // A CountDownTimer cannot be paused, so resuming builds a new one from the
			   // remaining time in lasttime; for example, 42000 ms left restarts a 42-second
			   // countdown.
			   countdown =	new CountDownTimer(lasttime, 1000)
				{
				     public void onTick(long millisUntilFinished) 
				     {
				         fragment.loadTime(millisUntilFinished);//se envia la informacion del temporizador al fregment para mostrarlo al usuario
				         lasttime = millisUntilFinished;
				     }
				     public void onFinish() 
				     {
				         fragment.loadTime(0);//se envia la informacion del temporizador al fregment para mostrarlo al usuario
				         defeat();
				     }
				  }.start();
		   }
		 
		 /*
		  * Metodo para trabajar con la condicion de tiempo agotado.
		  * */
		 
	 private void defeat()//cuando el jugador ya no dispone de tiempo
	 {
		mView.stopTouch();//se detiene interaccion con el grid
		finish = 1;
		pauseButton.setEnabled(false);
		fragment.boosterButton01.setEnabled(false);
		fragment.boosterButton02.setEnabled(false);
		mView.setVisibility(View.GONE);
		TempoDerrota derrota = new TempoDerrota();//creacion del fragment de derrota
		derrota.setArguments(getIntent().getExtras());//se pasan todos los datos de usuario al nuevo fragment
		derrota.setstage(2);
		derrota.sayad(random, mInterstitialAd);
		derrota.adisload(chadload());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//transaccion para agregar el fragment
		transaction.add(R.id.victory_container, derrota);//se coloca el victory_container de la activity para poner el fragment
		transaction.addToBackStack("fragA");
		transaction.commit();//se ejecuta la transaccion para agregar el fragment
	 }
	 
	 /**
	  * Replaces this level's previous star count in the running total with the new one: total -
	  * cant + add. For example, a total of 20 with 1 old star and 3 new stars becomes 22. The
	  * stored string must parse as an int.
	  */
	 private void countstars(int cant,int add)//metodo para agregar nuevas estrellas
	 {
			SharedPreferences starscount = getSharedPreferences("CountStars",MODE_PRIVATE);
			String lestr = starscount.getString("starscount",getResources().getString(R.string.starscount_default));
			
			SharedPreferences.Editor ui = starscount.edit();

			int stars_A = Integer.parseInt(lestr.toString()) - cant;
			int stars_Bac = stars_A + add;//nuevas estrellas
			lestr = ""+stars_Bac;
			
			ui.putString("starscount", lestr);
			ui.commit();//se guardan la nueva cantidad de estrellas
	 }
	 
	 /*
	  * Metodo para trabajar con la condicion de completar el nivel.
	  * */
	 
	 private void FinalOperation()//operaciones necesarias para cuando el jugador finaliza el nivel con exito
	 {
		 // Waits 1.5 s after the final status before showing the victory screen and saving
		 // results.
		 new Handler().postDelayed(new Runnable()
		 {
			  public void run() 
			  {
				  Intent StartGame = new Intent(getApplicationContext(), LvlSelection.class);
				  StartGame.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  mView.setVisibility(View.GONE);
						
				  String lstr01;
				  SharedPreferences stars = getSharedPreferences("Stars",MODE_PRIVATE);
				  lstr01 = stars.getString("stars17", getResources().getString(R.string.stars_default));
			
				  LevelVictory victory = new LevelVictory();//creación del fragment
				  victory.setstage(2);
				  victory.sayad(random, mInterstitialAd);
				  victory.adisload(chadload());
				  SharedPreferences.Editor ui = stars.edit();

					// 90000 points or more gives 3 stars, 70001 to 89999 gives 2, and 70000 or
					// fewer gives 1. The stored level stars are only ever raised, except that the
					// 3-star branch always rewrites them.
					if(points >= 90000)
					{
						ui.putString("stars17", "3");//tercer estrella ganada automaticamente
						victory.getstars(3);
						countstars(Integer.parseInt(lstr01.toString()),3);//se agregan estrellas obtenidas
					}
					else if(points < 90000 && points > 70000)
					{
						victory.getstars(2);
						if(Integer.parseInt(lstr01.toString()) < 3 )//si la la estrella era menor de la ganada ahora, se agregan estrellas
						{
							countstars(Integer.parseInt(lstr01.toString()),2);//se agregan estrellas obtenidas
							ui.putString("stars17", "2");
						}
					}
					else if(points <= 70000)
					{
						victory.getstars(1);
						if(Integer.parseInt(lstr01.toString()) < 2 )//si la la estrella era menor de la ganada ahora, se agregan estrellas
						{
							countstars(Integer.parseInt(lstr01.toString()),1);
							ui.putString("stars17", "1");
						}
					}

					ui.commit();//se guardan las cantidades de las estrellas

					String lstr02;
					SharedPreferences plevel = getSharedPreferences("Progress",MODE_PRIVATE);
					lstr02 = plevel.getString("lastlevel", getResources().getString(R.string.lastlevel_default));
					
					SharedPreferences.Editor uo = plevel.edit();
					
					// Unlocks up to level 18 but never lowers progress that is already further
					// ahead.
					if(Integer.parseInt(lstr02.toString()) < 18 )//cantidad de nivel que el usuario a completado
					{
						uo.putString("lastlevel", "18");
					}

					uo.commit();

					String lstr03;
					SharedPreferences pscore = getSharedPreferences("Score",MODE_PRIVATE);
					lstr03 = pscore.getString("level17", getResources().getString(R.string.score_default));
				
					SharedPreferences.Editor us = pscore.edit();
				
					// Only a higher score replaces the stored best for this level.
					if(Integer.parseInt(lstr03.toString()) < points)
					{
						us.putString("level17", points+"");
					}
				
					us.commit();
			
					victory.getscore(points);
					victory.setArguments(getIntent().getExtras());//se organizan los extras del intent de la nueva actividad
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//se monta el fragment desde la transaccion
					transaction.add(R.id.victory_container, victory);
					transaction.addToBackStack("fragA");
					transaction.commitAllowingStateLoss();//se ejecuta la transaccion
					// The banner is shown with the victory screen only in portrait.
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						adView.setVisibility(View.VISIBLE);
					}
			  }
		 },1500);
	 }
	 
	 /*
	  * metodo cuando cambia la orientación del dispositivo.
	  * */

	    @Override
	    public void onConfigurationChanged(Configuration newConfig) 
	    {
	        super.onConfigurationChanged(newConfig);
	         
	        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
	        {
	        	getWindow().setBackgroundDrawableResource(R.drawable.back);
	        }
	        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	        {
	        	getWindow().setBackgroundDrawableResource(R.drawable.back_p);
	        }
	    }
	    
	    @Override
	    public void onBackPressed() //cuando se presiona el boton atras del celular
	    {
	    	if(finish < 1)
	    	{
	    		pause();//se pausa el juego manualmente
	    	}
	    }

	    @Override
	    protected void onPause() 
	    {
	        super.onPause();//muy importante para poder usar el EGL (OpenGL)
	        if(finish < 1)
	    	{
	    		pause();//se pausa el juego
	    	}
	        // The view's own pause runs after the game is paused, so the countdown stops before
	        // rendering does.
	        mView.onPause();//se llama al método pause de la vista
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        mView.onResume();//se llama al método resume de la vista
	    }
	    

		/*
		    * Metodo para manejar listener de un button
		    * */
		   
		   View.OnClickListener myhandler1 = new View.OnClickListener()//metodo listener para el boton de pausa, se configuro desde el comienzo
		   {
			   @Override
			   public void onClick(View v) 
			   {
				   	pause();//se pausa el termporizador al seleccionar el boton
			   }
		   };
		   
		//esta clas inicia el inersticial
		private void requestNewInterstitial() 
		{
		    // Loading is asynchronous. Until onAdLoaded runs, Insload stays false and
		    // mInterstitialAd stays null, and both are passed on to the pause, defeat and victory
		    // fragments.
		    InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
		            new InterstitialAdLoadCallback() 
		            {
		                @Override
		                public void onAdLoaded(InterstitialAd Anuncioloaded) 
		                {
		                    Log.d("Load","Ad loaded");
		                    	Insload = true;
		                    mInterstitialAd = Anuncioloaded;
		                }

		                @Override
		                public void onAdFailedToLoad(LoadAdError loadAdError)
		                {
		                    // Handle the error
		                    Log.d("help error", loadAdError.toString());
		                    Insload = false;
		                    mInterstitialAd = null;
		                }
		            });
		}
		private boolean chadload()
		{
			if(Insload)
			{
				return true;
			}
			else
			{
				return false;
			}
		}	
}
