// The game page's script: shows the accounts that the app hands back through the bridge.
function getAccoutList_android(text) {
  document.getElementById('game').textContent = text;
}
function logoutGame() {
  window.localStorage.removeItem('userInfo');
}
window.onload = function () {
  if (window.H5SdkJSNative) window.H5SdkJSNative.getAccoutList();
};
