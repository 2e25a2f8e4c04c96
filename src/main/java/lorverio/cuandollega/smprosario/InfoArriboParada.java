/*
 * Shows the arrival information for one bus stop, taking the stop title, the arrival text and a
 * mode code from the launching intent, with a single-page pager built from the first entry of
 * Main.ListadoS. Its buttons share the text, open a map or route screen, save the stop as a
 * favourite and then offer a home-screen shortcut, refresh the arrival, and read it aloud.
 * Refreshing runs TareaSegundoPlano, which waits, queries the web service into Main.ListadoS, and
 * then rebuilds the pager through the list it shares with TapFragmentManager. Main.paradatmp and
 * Main.seleccion_descripcionLinea must be set before the favourite, shortcut or refresh actions
 * run. The static nombreFav carries the name typed in the favourite dialog into the shortcut that
 * is built afterwards.
 */
package lorverio.cuandollega.smprosario;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import lorverio.cuandollega.smprosario.clases.Favoritos;
import lorverio.cuandollega.smprosario.clases.ProximoArribo;
import lorverio.cuandollega.smprosario.clases.Util;
import lorverio.cuandollega.smprosario.controlador.DatabaseManager;
import lorverio.cuandollega.smprosario.servicios.EstadoTelefono;
import lorverio.cuandollega.smprosario.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Silences lint API-level warnings for the whole activity; both map buttons still check SDK_INT
 * against GINGERBREAD before calling Play Services.
 */
@SuppressLint("NewApi")
public class InfoArriboParada extends FragmentActivity {

	private ActionBar actionBar;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance; onCreate and the favourite dialog's Agregar
	 * button both reassign it from DatabaseManager.getInstance().
	 */
	private static DatabaseManager manager;

	/**
	 * customDialogNombre is replaced by a new Dialog on every call to dialogAgregarNombre, so it
	 * always refers to the most recent name dialog.
	 */
	public static Dialog customDialog,customDialogNombre;
	private static Intent intentBro;
	/**
	 * Written by the Agregar button of the name dialog and read later by agregarAccesoDirecto for
	 * the shortcut extras and label, so the dialog must run first.
	 */
	private static String nombreFav="";
	private ImageButton botonRecorrido,botonMapa,imb_com,imb_sonido;
	private ImageButton imb_actualizar=null;
	private ProgressBar pb_cargando=null;
	private TextView infoArriboTitle,infoArriboText;
	private String title,arribo;
	/**
	 * Mode code taken from the launching intent: 1 and 4 show the route button, -2 hides the
	 * favourite, share and refresh buttons, and 4 also speaks msjVoz on start.
	 */
	private int proceso;
	private ImageButton imb_fav=null;
	private TextToSpeech tts;
	private ViewPager mPager;
	int codigolinea_favorito = 0;
	private TapFragmentManager tapFragmentManager;
	private static Fragment fPagerArribo = null;
	private Util utilman;
	
	/**
	 * The same list instance is handed to TapFragmentManager, so clearing and refilling it here
	 * changes what the pager shows; it holds at most the first arrival.
	 */
	private List<ProximoArribo> primerosArribosXbandera = new ArrayList<ProximoArribo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_parada);
		initToolbar();

		mContext = getApplicationContext();
		DatabaseManager.init(mContext);
		manager=DatabaseManager.getInstance();
		utilman = Util.getInstanceUtil();
		
		infoArriboTitle = (TextView) findViewById(R.id.activity_info_parada_title);
		infoArriboText = (TextView) findViewById(R.id.activity_info_parada_text);
		botonRecorrido = (ImageButton) findViewById(R.id.activity_info_boton_recorridos);
		botonMapa = (ImageButton) findViewById(R.id.activity_info_boton_mapa);
		imb_fav=(ImageButton) findViewById(R.id.activity_info_boton_favoritos);
		imb_com=(ImageButton) findViewById(R.id.activity_info_boton_compartir);
		imb_sonido=(ImageButton) findViewById(R.id.activity_info_parada_bboton_sonido_off);
		imb_actualizar = (ImageButton) findViewById(R.id.activity_info_parada_boton_actualizar);
		pb_cargando = (ProgressBar) findViewById(R.id.activity_pb_cargando);
		mPager = (ViewPager) findViewById(R.id.pager_pa2);
		
		// getExtras returns null when the intent has no extras, and the reads below would then
		// throw, so every caller must supply textoParada, textoArribo and proceso.
		Intent intent = getIntent();
		Bundle bundle=intent.getExtras();
		title=bundle.getString("textoParada");
		arribo=bundle.getString("textoArribo");
		proceso=bundle.getInt("proceso");

		infoArriboTitle.setText(title);
		infoArriboText.setText(arribo);
		
		// Only the first element of Main.ListadoS becomes a page, so the pager ends up with zero
		// or one page depending on whether that list is filled.
		if(primerosArribosXbandera.size()>0){primerosArribosXbandera.clear();}
		if(Main.ListadoS!=null && Main.ListadoS.size()>0)primerosArribosXbandera.add(Main.ListadoS.get(0));
		
		//Pager TAPs
		tapFragmentManager = new TapFragmentManager(getSupportFragmentManager(),primerosArribosXbandera);
		mPager.setAdapter(tapFragmentManager);
				
		imb_com.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Stops any speech started from ListaFavoritos first; a failure there is only
				// printed, so sharing still goes ahead.
				try{ListaFavoritos.silenciar();}catch(Exception e){e.printStackTrace();}
				
				// Shares the title and the arrival text exactly as they are currently displayed,
				// joined by a newline.
				String shareBody = infoArriboText.getText().toString();
				String title= infoArriboTitle.getText().toString();

				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, title+"\n"+shareBody );
				sendIntent.setType("text/plain");
				// NEW_TASK is set on both the send intent and the chooser wrapping it, which is
				// the one actually started.
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent i = Intent.createChooser(sendIntent, getResources().getString(R.string.seleccione_aplicacion));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

		});

		botonMapa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//Validación mapa disponible
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
				{
					// The map screen is opened only when Play Services reports SUCCESS; any other
					// result shows the no_anda message instead.
					boolean hayGoogleMaps = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext)==ConnectionResult.SUCCESS);
					if(hayGoogleMaps)
					{
						Intent i = new Intent(InfoArriboParada.this, InfoArriboParadaMapa.class);
						// The same title, arrival text and mode are forwarded so the map screen
						// can show the same stop; this activity finishes, so Back does not return
						// here.
						i.putExtra("desdeinfo", true);
						i.putExtra("textoArribo", arribo);
						i.putExtra("textoParada", title);
						i.putExtra("proceso", proceso);
						startActivity(i);
						finish();
					}
					else
					{
						Toast.makeText(mContext, getResources().getString(R.string.no_anda), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(mContext, getResources().getString(R.string.no_anda), Toast.LENGTH_SHORT).show();
				}
			}
		});

		//Al apretar el botón estrella para agregar favoritos.
		imb_fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 1 is the add path; the null favourite is allowed because only mode 2 reads
				// it, to prefill the name.
				Dialog dialogAgregarNombre=dialogAgregarNombre(InfoArriboParada.this,1,null);
				dialogAgregarNombre.show();
			}
		});
		
		imb_actualizar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String identificadorParada=Main.paradatmp.get_identificador();
				String descripcionLinea=Main.seleccion_descripcionLinea;
				ListaFavoritos.silenciar();
					
				
				//Tiempo para acutalizar los datos
				long tiempoRestanteParaConsultar = Util.tiempoRestanteParaConsultar(mContext);
				
				// Built with only the wait time; the task reads the stop and line from Main
				// itself, so its other fields stay unset.
				TareaSegundoPlano tarea=new TareaSegundoPlano(tiempoRestanteParaConsultar);
				tarea.execute();
				
			}
		});
		
		imb_sonido.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				
				// The current icon is the only record of the sound state; comparing drawable
				// constant states tells whether the speaker-on image is showing.
				if(imb_sonido.getDrawable().getConstantState().equals
						(getResources().getDrawable(R.drawable.ic_volume_up_white_48dp).getConstantState()))
				{
					imb_sonido.setImageResource(R.drawable.ic_volume_off_white_48dp);
					silenciar();
				}
				else
				{
					imb_sonido.setImageResource(R.drawable.ic_volume_up_white_48dp);
					// Turning sound on speaks "title. arrival" only when both texts are non-empty;
					// turning it off shuts the engine down at once.
					if(!title.equals("") && !arribo.equals(""))
					{
						reproducirMensaje(title+". "+arribo);
					}
				}
				
			}
		});
		
		botonRecorrido.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {

				//Valida si el telefono soporta el mapa
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
				{
					boolean hayGoogleMaps = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext)==ConnectionResult.SUCCESS);

					//Si hay google maps
					if(hayGoogleMaps)
					{
						// The favourite name is the first line of the title; for example
						// "CASA\nCalle y esquina" looks up the favourite named CASA.
						String []nombreF=title.split("\n");
						String nombreFav=nombreF[0];
						
						Log.e("JES","NOM FAV "+nombreFav);

						Favoritos favo= manager.recuperarFavoritoPorNombre(nombreFav);

						if(favo!=null){
							int miCodLinea=favo.get_codigoLinea();

							// A line code of 0 means the favourite covers all lines, so there is
							// no single route to draw and a message is shown instead.
							if(miCodLinea != 0){
								String miDescLinea=favo.get_descripcionLinea();
								Intent intento=new Intent();
								intento.putExtra("CODIGOLINEA", miCodLinea);
								intento.putExtra("DESCRIPCIONLINEA", miDescLinea);
								intento.putExtra("activityorigen","InfoArriboParada");
								intento.setClass(InfoArriboParada.this, MapaSoloRecorrido.class);
								InfoArriboParada.this.startActivity(intento);
								// The zoom animation replaces the default transition for the route
								// screen; this activity stays open underneath.
								overridePendingTransition(R.anim.zoom_forward_in,R.anim.zoom_forward_out);
							}
							else{						 
								Toast.makeText(mContext, getResources().getString(R.string.no_recorrido_todos), Toast.LENGTH_SHORT).show();
							}
						}
						else{
							Toast.makeText(mContext, getResources().getString(R.string.fav_no_existe), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(mContext, getResources().getString(R.string.no_anda), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(mContext, getResources().getString(R.string.no_anda), Toast.LENGTH_SHORT).show();
				}
			}
		});

		switch(proceso)
		{
		//Viene de algún favorito
		case 1:
			
			imb_fav.setVisibility(View.GONE);
			
			botonRecorrido.setVisibility(View.VISIBLE);
			
			// The cast requires the progress bar and refresh button to sit in a RelativeLayout;
			// placing them right of the route button keeps them clear of it once it is visible.
			final RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) pb_cargando.getLayoutParams();
			l1.addRule(RelativeLayout.RIGHT_OF, botonRecorrido.getId());
			pb_cargando.setLayoutParams(l1);
			
			final RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) imb_actualizar.getLayoutParams();
			l2.addRule(RelativeLayout.RIGHT_OF, botonRecorrido.getId());
			imb_actualizar.setLayoutParams(l2);
			
			break;
			
			//Viene desde accesosdirectos
		case -2:
			// Shortcut launches get a reduced screen: no favourite, share or refresh buttons.
			imb_fav.setVisibility(View.GONE);
			imb_com.setVisibility(View.GONE);
			imb_actualizar.setVisibility(View.GONE);
			break;
			
		case 4:
			
			String msjVoz = bundle.getString("msjVoz");
			// Spoken as soon as the screen is built; the rest of this case repeats the mode 1
			// layout.
			reproducirMensaje(msjVoz);
			
			imb_fav.setVisibility(View.GONE);
			
			botonRecorrido.setVisibility(View.VISIBLE);
			
			final RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams) pb_cargando.getLayoutParams();
			l3.addRule(RelativeLayout.RIGHT_OF, botonRecorrido.getId());
			pb_cargando.setLayoutParams(l3);
			
			final RelativeLayout.LayoutParams l4 = (RelativeLayout.LayoutParams) imb_actualizar.getLayoutParams();
			l4.addRule(RelativeLayout.RIGHT_OF, botonRecorrido.getId());
			imb_actualizar.setLayoutParams(l4);
			
			break;

		}
	
	}

	/**
	 * Lanza el dialog para que el usuario pueda elegir si quiere agregar un acceso directo
	 * a su pantalla principal del teléfono
	 * @param context
	 */

	public void agregarAccesoDirecto(final Context context){

		// Not cancellable, so the user must choose; both answers finish this activity.
		AlertDialog.Builder dialogo1 = new AlertDialog.Builder(context);
		dialogo1.setIcon(R.drawable.ic_launcher);
		dialogo1.setTitle(context.getResources().getString(R.string.app_name));
		dialogo1.setMessage(context.getResources().getString(R.string.crear_acceso_directo));
		dialogo1.setCancelable(false);
		dialogo1.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {

				String identificadorParada=Main.paradatmp.get_identificador();
				String descripcionLinea=Main.seleccion_descripcionLinea;
				String calle=Main.paradatmp.get_nombreCalle();
				String interseccion=Main.paradatmp.get_interseccionCalle();
				
				// NEW_TASK and CLEAR_TOP let the shortcut start AccesoDirecto from the launcher as
				// its own task.
				final Intent shortcutIntent = new Intent(context.getApplicationContext(), AccesoDirecto.class);
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// An empty user id is stored when no KEY_USERID preference exists.
				String userId = Util.LoadPreferences("KEY_USERID", "", mContext);
				
				//Seteo los datos necesarios para luego, desde el acceso directo, validar y obtener el arribo
				Bundle b=new Bundle();
				b.putString("nombreFav", nombreFav);
				b.putString("id", identificadorParada);
				b.putString("linea", descripcionLinea);
				b.putString("userId", userId);
				
				if(descripcionLinea.equals("TODOS"))
				{
					b.putInt("codigoLineaGrupo", 0);
				}
				else
				{
					int codigoLineaGrupo=manager.recuperarCodLineaPorDescripcion(descripcionLinea);
					b.putInt("codigoLineaGrupo", codigoLineaGrupo);
				}

				// Street and intersection are added only when both are non-empty, so a shortcut
				// never carries just one of them.
				if(calle.length()>0 && interseccion.length()>0)
				{
					b.putString("calle", calle);
					b.putString("interseccion", interseccion);
				}

				shortcutIntent.setAction(Intent.ACTION_MAIN);
				shortcutIntent.putExtras(b);
				final Intent intentAccesoDirecto=new Intent();
				intentAccesoDirecto.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
				intentAccesoDirecto.putExtra(Intent.EXTRA_SHORTCUT_NAME,nombreFav); 
				Parcelable icon=ShortcutIconResource.fromContext(context, R.drawable.ic_launcher_acc_directo); 
				intentAccesoDirecto.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
				// Uses the launcher broadcast that takes the target intent, name and icon as
				// extras; a failure while sending is only printed.
				intentAccesoDirecto.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				// The activity finishes before the broadcast, so the shortcut request is sent
				// through the application context, which outlives it.
				InfoArriboParada.this.finish();
				try{
					context.getApplicationContext().sendBroadcast(intentAccesoDirecto);
				}catch(Exception e){e.printStackTrace();}
			}
		});
		
		
		dialogo1.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {
				InfoArriboParada.this.finish();
			}
		});    				
		dialogo1.show();
	}
	
	/**
	 * Muestra un Dialogo para ser llenado con el nombre del favoritos deseado
	 * @param context
	 * @param proceso
	 * @param f
	 * @return customDialogNombre
	 */

	public Dialog dialogAgregarNombre(final Context context,int proceso,final Favoritos f) {

		// A fresh dialog is built on each call and stored in the static field that the button
		// handlers below dismiss.
		customDialogNombre = new Dialog(context);
		customDialogNombre.setContentView(R.layout.dialog_nombre_favorito);
		customDialogNombre.setTitle(context.getResources().getString(R.string.title_dialog_agregar_nombre));
		
		final EditText txt_nombre=(EditText) customDialogNombre.findViewById(R.id.editText1);
		// Single-line input with horizontal scrolling, so a long name stays on one row.
		txt_nombre.setScroller(new Scroller(context));
		txt_nombre.setMaxLines(1);
		txt_nombre.setSingleLine();
		txt_nombre.setVerticalScrollBarEnabled(true);
		txt_nombre.setMovementMethod(new ScrollingMovementMethod());
		
		if(proceso==2){
			//Para modo Editar eg nombre
			String nombre=f.get_nombre().toString();
			txt_nombre.setText(nombre);
		}
		Button botAgregar=(Button) customDialogNombre.findViewById(R.id.buttonAgregar);
		Button botCancelar=(Button) customDialogNombre.findViewById(R.id.buttonCancelar);
		
		botAgregar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-fetches the database manager before writing, so the write does not rely on
				// the static value set in onCreate.
				DatabaseManager.init(mContext);
				manager=DatabaseManager.getInstance();
				
				int _idFavorito=0;
				int _codigoLinea= Main.paradatmp.get_codigoLinea();
				int _codigoBandera= 0;
				int _codigoParada= Main.paradatmp.get_codigo();
				String _descripcionBandera="";
				String _descripcionLinea=Main.seleccion_descripcionLinea;
				String _identificador=Main.paradatmp.get_identificador();
				String _latitud="";
				String _longitud="";
				String _descripcion=Main.paradatmp.get_descripcion();
				String _rutaFoto="";
				String _calle=Main.paradatmp.get_nombreCalle();
				String _interseccion=Main.paradatmp.get_interseccionCalle();
				// The name is trimmed and upper-cased before checking and saving; for example "
				// casa " becomes "CASA", so names differing only in case or spacing collide.
				String _nombre=txt_nombre.getText().toString().trim().toUpperCase();

				nombreFav=_nombre;
				// A name that is empty after trimming keeps the dialog open and shows a prompt.
				if(nombreFav.length() == 0 || nombreFav.equals("")){
					Toast.makeText(context, R.string.ingresar_nombre_favorita, Toast.LENGTH_SHORT).show();
				}
				else{
					
					// Only mode 1 is handled; with any other mode the Agregar button validates the
					// name and then does nothing else.
					switch(proceso){
					//Este es el proceso cuando se quiere agregar por primera vez ete favorito.
					
					//Pero necesito pasarle solamente el nombre
					
					case 1: //Se verifica si está en favoritos.
						
						// The check takes the line code, the stop identifier and the new name; the
						// three results are handled below.
						int resul=manager.VerificarExistenciaFavorito(_codigoLinea, _identificador,_nombre); //En este valor obtengo el resultado de la validación
						switch(resul){
						case 0: //No está en favoritos.

							Favoritos favLocal=new Favoritos(_idFavorito, _codigoLinea, _codigoBandera, _codigoParada,
									_descripcionBandera, _descripcionLinea,_identificador, 
									_latitud, _longitud, _rutaFoto, _calle, _interseccion,
									_nombre);

							manager.agregarFavoritos(favLocal);
							Toast.makeText(context, R.string.se_agrega_parada_a_fav, Toast.LENGTH_LONG).show(); //Se muestra por pantalla
							// After saving, a CLOSE broadcast with action SELECCIONPARADA asks the
							// stop-selection screen to close, then the shortcut offer follows.
							enviarComandosPS("CLOSE", "SELECCIONPARADA", "SELECCIONPARADA",context); //Se cierra la ventana
							customDialogNombre.dismiss(); //Se cierra el dialog.
							agregarAccesoDirecto(context);
							break;

						case 1://Esta en Favoritos pero no se permite modificar el nombre ingresado.
							Toast.makeText(context, R.string.mismo_nombre_esta_en_fav, Toast.LENGTH_LONG).show(); //Se muestra por pantalla

							break;

						case 2: //Esta en favoritos pero es el mismo nombre
							Toast.makeText(context, R.string.la_parada_ya_esta_en_fav, Toast.LENGTH_LONG).show(); //Se muestra por pantalla
							customDialogNombre.dismiss(); //Se cierra el dialog.
							break;

						}

						break;
					}
				}	
			}

		});
		
		botCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialogNombre.dismiss(); //Se cierra el dialog.
			}

		});
		return customDialogNombre;
	}
	
	@Override
	protected void onStop() {
	    // The speech engine is shut down whenever the activity stops, so speech never continues in
	    // the background.
	    silenciar();
	    super.onStop();
	}

	/**
	 * Shuts the engine down and clears the field, so a second call does nothing and the next
	 * reproducirMensaje builds a new engine.
	 */
	public void silenciar()
	{
		if(tts != null) 
		{
			tts.shutdown();
			tts = null;
		}
	}

	public void reproducirMensaje(final String mensaje)
	{
		try
		{	
			// Every call releases the previous engine and builds a new one. The message is
			// spoken once initialisation calls back.
			silenciar();
			tts = new TextToSpeech(
					InfoArriboParada.this, 
					new TextToSpeech.OnInitListener() 
					{
						@Override
						public void onInit(int status) 
						{
							// Sets the device's default locale and keeps the result to decide
							// which message to show after speaking.
							int idioma = tts.setLanguage(Locale.getDefault());

							// The message is lower-cased before it is spoken.
							String msjReproductor = mensaje.toLowerCase();

							// QUEUE_FLUSH drops anything still queued, so only this message plays;
							// it is spoken before the language and status checks.
							tts.speak(msjReproductor, TextToSpeech.QUEUE_FLUSH, null);

							// An unsupported language takes precedence; the init error message is
							// shown only when the language result is anything else.
							if (idioma == TextToSpeech.LANG_NOT_SUPPORTED)
							{
								Toast.makeText(InfoArriboParada.this, 
										getResources().getString(R.string.busq_voz_no_idioma), 
										Toast.LENGTH_SHORT).show();
							}
							else
								if (status == TextToSpeech.ERROR)
								{
									Toast.makeText(InfoArriboParada.this, 
											getResources().getString(R.string.err_msj_inesperado), 
											Toast.LENGTH_SHORT).show();
								}
						}
					});
		}
		catch (Exception e1) 
		{
			// Any failure while building the engine ends in the generic unexpected-error message.
			Toast.makeText(this, getResources().getString(R.string.err_msj_inesperado), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Realiza broadcast, para informar a los otros activitys que deben cerrar (Solo para el caso de seleccionparadas).
	 * @param message
	 * @param Key
	 * @param action
	 * @param context
	 */
	private static void enviarComandosPS(String message,String Key,String action,Context context){
		// The intent is kept in the static intentBro field; its action and key come from the
		// caller, and sending errors are only printed.
		try{
			intentBro = new Intent(action);
			intentBro.putExtra(Key, message);
			context.sendBroadcast(intentBro);
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Pager adapter over the list shared with the activity; every page is a Reloj fragment built
	 * from one arrival.
	 */
	public class TapFragmentManager extends FragmentStatePagerAdapter {

		private Fragment f = null;
		private List<ProximoArribo> primerosArribos = new ArrayList<ProximoArribo>();

		public TapFragmentManager(FragmentManager fm,List<ProximoArribo> primerosArribosXbandera) {
			super(fm);

			// Keeps the caller's list itself rather than a copy, which is what lets the activity's
			// clear and add calls reach the pager.
			this.primerosArribos=primerosArribosXbandera;
		}

		@Override
		public Fragment getItem(int posicion) {

			// Each call creates a new fragment and also publishes it through the static
			// fPagerArribo.
			f = new Reloj(primerosArribos.get(posicion));
			fPagerArribo = f;
			return f;
		}

		@Override
		public int getCount() {
			// Zero or one, since the shared list holds at most the first arrival.
			return primerosArribos.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard existing pages on notifyDataSetChanged, so a
			// refresh rebuilds the clock with the new arrival.
			return POSITION_NONE;
		}
	}

	/**
	 * Returns the fragment most recently created by getItem, or null before any page has been
	 * built.
	 */
	public static Fragment getFragmentPagerArribo(){
		return fPagerArribo;
	}
	
	
	private Toolbar mToolbar;
	/**
	 * Any exception while setting up the toolbar is printed, and the screen still opens without
	 * its menu or navigation handling.
	 */
	private void initToolbar() {

		mToolbar=(Toolbar)findViewById(R.id.miToolbar);
		
		try
		{
			mToolbar.inflateMenu(R.menu.menu_ir_a_inicio);
			mToolbar.setTitle(getString(R.string.proximos_arribos_1));
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
			mToolbar.setNavigationIcon(R.drawable.ic_action_bar);
			mToolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The navigation icon behaves like the Back key.
					onBackPressed();
				}
			});
			mToolbar.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					
					switch (item.getItemId()) 
					{
						case R.id.menuHome:

							Intent i=new Intent(InfoArriboParada.this,Main.class);
							// CLEAR_TOP returns to the Main instance already in the stack and
							// closes the screens above it.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							break;
							

					}
					// Every menu item is reported as handled, including ones without a case.
					return true;
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	class TareaSegundoPlano extends AsyncTask<Void,Void, Void>{

		/**
		 * Result code read by onPostExecute: 0 on success, -1 with no connection or a "-1" reply,
		 * -3, -4 and -9 for the other reply codes, and -5 when an exception is caught.
		 */
		int proceso=-1;
		boolean procesado=true;
		long tiempoRestanteParaConsultar = 0;
		private String descripcionLinea,identificadorParada;
		private Context ctx;

		public TareaSegundoPlano(long tiempoRestante){
			this.tiempoRestanteParaConsultar = tiempoRestante;
		}
		
		public TareaSegundoPlano(String descripcionLinea,String identificadorParada,Context ctx,long tiempoRestante) { 
			this.descripcionLinea = descripcionLinea;
			this.identificadorParada = identificadorParada;
			this.ctx = ctx;
			this.tiempoRestanteParaConsultar = tiempoRestante;
		    }
		
		@Override
		protected void onPreExecute() {   /** Se inicia el proceso asincronico                 */
			// The refresh button is hidden and disabled while the query runs, so it cannot be
			// started twice from the screen.
			if(pb_cargando.getVisibility() == View.GONE)pb_cargando.setVisibility(View.VISIBLE);
			if(imb_actualizar.getVisibility()==View.VISIBLE)imb_actualizar.setVisibility(View.GONE);
			imb_actualizar.setEnabled(false);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {	 /** Se realizan proceso en segundo plano y  se llena el array de arribo del adapter */

			try{
				// The query runs when 3G is flagged with a signal level above 9, or when
				// checkInternetConnection reports a connection; otherwise the result is -1.
				if ((EstadoTelefono.var_conexion3g && EstadoTelefono.var_intSignalLevel>9) || EstadoTelefono.checkInternetConnection(getApplicationContext())){

					// Sleeps the remaining time returned by Util.tiempoRestanteParaConsultar
					// before querying; the progress bar stays visible meanwhile.
					try { Thread.sleep(tiempoRestanteParaConsultar); } catch (Exception e){ e.printStackTrace(); }

					
					SharedPreferences preferences = InfoArriboParada.this.getSharedPreferences("datos", Context.MODE_PRIVATE);
					// The city saved in the "datos" preferences goes into the query, defaulting to
					// ROSARIO.
					String ciudad = preferences.getString("ciudad","ROSARIO");

					Main.ListadoS=ServicioWebSoap.SWRecuperarProximosArribos(Main.paradatmp.get_identificador(),
							Main.seleccion_codigoLinea, ciudad);
					
					// The web service flags problems in the line field of the first element; for
					// example a first line of "-4" gives result -4 and the
					// mensajeparadainexistente text.
					if(Main.ListadoS.get(0).getLinea().equals("-1"))proceso=-1;
					else if(Main.ListadoS.get(0).getLinea().equals("-4"))proceso=-4;
					else if(Main.ListadoS.get(0).getLinea().equals("-9"))proceso=-9;
					else if(Main.ListadoS.get(0).getLinea().equals("-3"))proceso=-3;
					else{ 
						proceso=0;
						// Only a successful reply stores the current time in milliseconds under
						// FECHAHORAULTCONSULT.
						Util.SavePreferences("FECHAHORAULTCONSULT", String.valueOf(System.currentTimeMillis()), mContext);
					}
				}
				else {proceso=-1;}
			}
			catch(Exception e){ procesado=false; proceso=-5;/*Error*/}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);  /** Se termina el proceso y se actualiza el adapter    */
			// Restores the refresh button and hides the progress bar whatever the outcome, before
			// the result message is shown.
			if(pb_cargando.getVisibility() == View.VISIBLE)pb_cargando.setVisibility(View.GONE);
			if(imb_actualizar.getVisibility()==View.GONE)imb_actualizar.setVisibility(View.VISIBLE);
			imb_actualizar.setEnabled(true);
			if(proceso==-1){
				Toast.makeText(mContext,getString(R.string.mensajenoexisteconexion),Toast.LENGTH_LONG).show();
				infoArriboText.setText(R.string.mensajenoexisteconexion);
			}
			else if(proceso==-3){
				Toast.makeText(mContext,getString(R.string.parada_no_corresponde),Toast.LENGTH_LONG).show();
				infoArriboText.setText(R.string.parada_no_corresponde);
			}
			else if(proceso==-4){
				Toast.makeText(mContext,getString(R.string.mensajeparadainexistente),Toast.LENGTH_LONG).show();
				infoArriboText.setText(R.string.mensajeparadainexistente);
			}
			else if(proceso==-5){
				Toast.makeText(mContext,getString(R.string.err_msj_inesperado),Toast.LENGTH_LONG).show();
				infoArriboText.setText(R.string.err_msj_inesperado);
			}
			else if(proceso==-9){
				Toast.makeText(mContext,getString(R.string.mensajedatosvacios),Toast.LENGTH_LONG).show();
				infoArriboText.setText(R.string.mensajedatosvacios);
			}
			else{
				
				// On success the shared list is refilled with the new first arrival and the
				// adapter rebuilds its page; an empty or null list leaves the screen unchanged.
				if(Main.ListadoS!=null && Main.ListadoS.size()>0){
				
					
					primerosArribosXbandera.clear();
					primerosArribosXbandera.add(Main.ListadoS.get(0));

					try
					{
						tapFragmentManager.notifyDataSetChanged();
					}
					catch(Exception e){
						e.printStackTrace();
					}
					// The arrival text is rebuilt from the whole reply, and arribo is updated too,
					// so speaking and the map button use the new text.
					arribo=Util.textoArribos(InfoArriboParada.this, Main.ListadoS);
					infoArriboText.setText(arribo);
				}
			}
		}
	}
}
